/*
 * Stand-in for the Cocos2d-x Lua-Java bridge (native, not rebuilt here): no Lua runs behind it.
 * It prints what the Lua function was handed, so a run shows it.
 */
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		System.out.println("Lua function " + luaFunctionId + " <- " + value);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		System.out.println("Lua function " + luaFunctionId + " released");
		return 0;
	}
}
