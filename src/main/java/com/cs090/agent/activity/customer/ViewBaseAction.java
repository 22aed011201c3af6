/*
 * Show and hide actions for a view that can appear or disappear.
 */
package com.cs090.agent.activity.customer;

public interface ViewBaseAction {

	public void show();

	public void hide();

}
