/*
 * Relays an HTTP proto-result to the held request object a_3. A network error passes -3 to its c
 * and any other failure passes 1. A success body is stored in h, then either handled at once by f
 * or posted through g wrapped in c.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback {
   final a a_3;

   b(a request) {
      super();
      this.a_3 = request;
   }

   @Override
   public void onFailed(HttpClient.HttpStateError error) {
      if(error == HttpClient.HttpStateError.NETWORK_ERROR) {
         this.a_3.c(-3);
      } else {
         this.a_3.c(1);
      }

   }

   @Override
   public void onSuccess(String result) {
      this.a_3.h = result;
      if(this.a_3.a()) {
         this.a_3.f(result);
      } else {
         this.a_3.g.post(new c(this, result));
      }

   }
}
