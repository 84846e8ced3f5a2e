package com.cynero.myzg.downjoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android launches Card, then the calls of the game's Lua scripts, with what each Lua callback gets.
 * mvn -B -q test -Dtest=CardExample -Dname=alice
 */
@RunWith(RobolectricTestRunner.class)
public class CardExample {
	@Test
	public void run() {
		CardTest.launch();
		System.out.println("device id: " + Card.getOpenUDID());
		System.out.println("login: " + CardTest.login(1, System.getProperty("name", "player")));
		Card.store(2, "A7", "42", "gem", "6.00");
		CardTest.idle();
		System.out.println("store: " + CardTest.lua());
		CardTest.pastDoubleClick();
		Card.logout(3);
		CardTest.idle();
		System.out.println("logout: " + CardTest.lua());
	}
}
