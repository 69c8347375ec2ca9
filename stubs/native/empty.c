/* Stand-in for the native libraries echosdk, ddtank and YvImSdk: nothing of theirs is called
   from Java, so each is an empty library that System.loadLibrary can load. */
int stub_library_loaded = 1;
