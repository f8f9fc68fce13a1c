/*
 * Encodes a ClientInfo, writing its client type under "clientType" and its Android device details
 * as a nested value under "androidClientInfo"; a null field is left out.
 */
package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class ClientInfoEncoder implements ObjectEncoder<ClientInfo> {
  @Override
  public void encode(ClientInfo clientInfo, ObjectEncoderContext context) throws EncodingException, IOException {
    if (clientInfo.getClientType() != null) {
      // Written by constant name, so renaming a ClientType constant changes the output.
      context.add("clientType", clientInfo.getClientType().name());
    }
    if (clientInfo.getAndroidClientInfo() != null) {
      context.add("androidClientInfo", clientInfo.getAndroidClientInfo());
    }
  }
}
