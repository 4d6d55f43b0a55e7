// Web app SDK script: the app reads nothing from it; injectedappsdk.js is the one it injects.
