/*
 * Loads the SDK settings once from a bundled resource into a lazily created singleton. getInstance
 * reads the whole resource through loadConfigBytes and passes the bytes to IBH.decodeXorVB1 with
 * 7. It then checks the first 32-bit value read by IPR and reads the fields in a fixed order. Any
 * failure prints a stack trace and still returns the instance, with every field not yet read left
 * at its default.
 */
package com.belsanex.ganga.usercenter.config;

import com.belsanex.cn.ganga.base.IBH;
import com.belsanex.cn.ganga.base.IPR;
import com.belsanex.cn.ganga.base.IPW;
import com.belsanex.cn.ganga.base.IR;

import java.io.InputStream;

public class SdkConfig
{
  private static SdkConfig instance;
  public String appKey;
  public String baseUrl;
  public String channel;
  public String partnerId;
  public String gameId;
  public String productId;
  public int loginType;
  public int sdkFlag;
  public int debugLevel;
  private int disabled;

  static
  {
    instance = null;
  }

  /**
   * Strings default to empty and ints to zero, so after a failed load disabled is 0 and isEnabled
   * returns true.
   */
  public SdkConfig()
  {
    this.appKey = "";
    this.baseUrl = "";
    this.channel = "";
    this.partnerId = "";
    this.gameId = "";

    this.productId = "";
  }

  public static SdkConfig getInstance()
  {
    if (instance == null)
      try {
        // The instance is assigned before parsing, so after a failed load later calls get the same
        // partly filled object and never retry.
        instance = new SdkConfig();
        byte b[] = loadConfigBytes().toByteArray();
        b = IBH.decodeXorVB1(b, 7);
        IPR r = new IPR(b);
        if (r.readI32() != -1995896575) {
          throw new Exception();
        }
        // The first three strings are read and dropped. The reads must follow the resource layout
        // exactly, because each field starts where the one before it ended.
        r.readUTF8AsStringWithLength(2);
        r.readUTF8AsStringWithLength(2);
        r.readUTF8AsStringWithLength(2);

        instance.appKey = r.readUTF8AsStringWithLength(2);

        instance.baseUrl = r.readUTF8AsStringWithLength(2);

        instance.channel = r.readUTF8AsStringWithLength(2);

        instance.partnerId = r.readUTF8AsStringWithLength(2);

        instance.gameId = r.readUTF8AsStringWithLength(2);

        instance.disabled = r.readI8();

        instance.productId = r.readUTF8AsStringWithLength(2);

        instance.loginType = r.readI8();

        instance.sdkFlag = r.readI8();
        
        instance.debugLevel = r.readI8();
      }
      catch (Throwable t)
      {
        new Exception("don't find the necessary configuration file").printStackTrace();
      }
    return instance;
  }

  private static IPW loadConfigBytes() {
    InputStream is = null;
    try {
      is = SdkConfig.class.getResourceAsStream(IR.Base()+ new String(ConfigKeys.configSuffix) );

      IPW os = new IPW();
      byte[] buffer = new byte[1024];
      while (true) {
        int length = is.read(buffer, 0, buffer.length);
        if (length < 0) {
          break;
        }
        os.write(buffer, 0, length);
      }
      return os;
    } catch (Throwable t) {
      // Any failure, including a missing resource, returns null; toByteArray in getInstance then
      // throws, and its catch handles it.
      return null;
    }
    finally {
      if (is != null)
        try {
          is.close();
        }
        catch (Throwable ignored)
        {
        }
    }
  }

  public final boolean isEnabled()
  {
    // Enabled only when the stored byte is 0.
    return (this.disabled == 0);
  }
}
