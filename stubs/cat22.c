/* Stand-in for the game's native engine, libcat22.so: an empty library, so that
   System.loadLibrary("cat22") succeeds. The engine's JNI methods are the Java stand-in
   stubs/java/com/dorralio/cat22/CDAndroidNativeCalls.java. */
