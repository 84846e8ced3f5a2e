/* Stand-in for the game's native library (libgame.so): the Cocos2d-x engine and the game's native code
   are not built here, so this empty library only lets Card's System.loadLibrary("game") succeed. */
