/*
 * Checks the launch chain with no saved login. MainActivity and then WelComeActivity both finish
 * during start, and the next two activities started are LoginActivity and then IndexActivity, in
 * that order.
 */
package com.cs090.agent;

import android.app.Activity;

import com.cs090.agent.activity.IndexActivity;
import com.cs090.agent.activity.LoginActivity;
import com.cs090.agent.activity.MainActivity;
import com.cs090.agent.activity.WelComeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

	@Test
	public void startOpensHomeWithLoginOverItWhenNoLoginIsSaved() {
		Activity main = startApp();
		assertTrue(main instanceof MainActivity);
		assertTrue(main.isFinishing());
		Activity welcome = openNext();
		assertTrue(welcome instanceof WelComeActivity);
		assertTrue(welcome.isFinishing());
		Activity first = openNext();
		Activity second = openNext();
		assertEquals(LoginActivity.class, first.getClass());
		assertEquals(IndexActivity.class, second.getClass());
	}
}
