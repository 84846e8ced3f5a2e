// Stand-in for the Cocos2d-x Lua bridge: no Lua VM runs. What the Lua function would get is written to
// the log under the tag "Lua", as "<handle> <value>".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i("Lua", luaFunctionId + " " + value);
	}
}
