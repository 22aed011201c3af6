/*
 * Carries no fields or methods, so an instance conveys nothing beyond its type.
 */
package com.cs090.agent.activity.event;

public class GetFormDataEvent {
}
