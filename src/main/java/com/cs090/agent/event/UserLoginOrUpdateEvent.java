/*
 * Marker event with no fields, so its type alone is the signal.
 */
package com.cs090.agent.event;

public class UserLoginOrUpdateEvent {
}
