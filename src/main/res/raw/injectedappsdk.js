// Injected into the page when it has loaded: the page calls these, each call goes to the app's
// NNLAppSdk interface, and the app answers through the global function named by callbackName.
window.appSdk = {
  initOperation: function (operation, requestParams, callbackName) {
    NNLAppSdk.initOperation(operation, requestParams, callbackName);
  },
  process: function (requestParams, customParams, callbackName) {
    if (callbackName === undefined) {
      NNLAppSdk.process(requestParams, customParams);
    } else {
      NNLAppSdk.process(requestParams, customParams, callbackName);
    }
  },
  deleteSession: function () {
    NNLAppSdk.deleteSession();
  }
};
