/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is native and is not rebuilt here).
 * It only sets up the GL view, so that Cocos2dxGLSurfaceView.getInstance() exists once the game's activity is up.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Cocos2dxGLSurfaceView(this));
	}
}
