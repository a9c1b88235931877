/*
 * Maps integer preference ids to storage keys and reads or writes the values through MmkvStore.
 * Byte arrays are kept as hex strings and converted with Utils on the way in and out, while ints
 * are stored directly. Each method derives its key on its own with a StringDecoder or
 * StringDecryptor call inside a switch. Ids 19–22, 24 and 25 are handled by the byte methods, and
 * 12 and 23 by the int methods.
 */
package app.text.prefs;

import android.content.Context;

import com.sztz.agh.xxy.wqe.xxx.Utils;

import analytics.model.MmkvStore;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class SettingsStore {
  /**
   * The body is empty, so none of the other methods depends on this being called first.
   */
  public  static void init(Context context){
  }

  /**
   * Looks up the hex string stored under the derived key and converts it with Utils.hexToBytes. If
   * nothing is stored, the default "" is what gets converted. An unknown id returns the empty
   * array from "".getBytes() without touching storage.
   */
  public static byte[] getBytesPref(int prefKey){
      String key;
      switch (prefKey){
          case 19:
              key = StringDecryptor.decrypt2(new byte[]{},
                      27);
              break;
          case 20:
              key = StringDecryptor.decrypt2(new byte[]{},
                      43);
              break;
          case 21:
              key = StringDecryptor.decrypt2(new byte[]{},
                      203);
              break;
          case 22:
              key = StringDecoder.decode(new byte[]{},
                      168);
              break;
          case 24:
              key = StringDecryptor.decrypt2(new byte[]{},
                      230);
              break;
          case 25:
              key = StringDecryptor.decrypt2(new byte[]{},
                      223);
              break;
          default:
              return "".getBytes();
      }

      String hexString = MmkvStore.getString(key, "");
      return Utils.hexToBytes(hexString);
  }

    public static int getIntPref(int prefKey){
        String key;
        // Starts at 0, so an unknown id and any exception thrown while deriving the key or reading
        // both end up returning 0.
        int ret = 0;
        try {
            switch (prefKey) {
                case 12:
                    key = StringDecoder.decode(new byte[]{}, 110);
                    break;
                case 23:
                    key = StringDecoder.decode(new byte[]{},
                            16);
                    break;
                default:
                    return ret;
            }
            // ret is only overwritten when getInt returns normally, so a failure here keeps the
            // value 0.
            ret = MmkvStore.getInt(key, 0);
        }catch (Exception e){
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Hex-encodes the bytes with Utils.bytesToHex and stores the string under the derived key. An
     * unknown id is ignored with no write. Unlike getIntPref there is no try/catch, so exceptions
     * reach the caller.
     */
    public static void putBytesPref(int prefKey, byte[] bytes) {
        String key;
        switch (prefKey){
            case 19:
                key = StringDecoder.decode(new byte[]{}, 56);
                break;
            case 20:
                key = StringDecryptor.decrypt2(new byte[]{},
                        13);
                break;
            case 21:
                key = StringDecoder.decode(new byte[]{},
                        141);
                break;
            case 22:
                key = StringDecoder.decode(new byte[]{}, 119);
                break;
            case 24:
                key = StringDecoder.decode(new byte[]{},
                        115);
                break;
            case 25:
                key = StringDecoder.decode(new byte[]{},
                        13);
                break;
            default:
                return;
        }
        String value = Utils.bytesToHex(bytes);

        MmkvStore.putString(key, value);
    }

    /**
     * Stores the int directly under the derived key. Ids other than 12 and 23 return without
     * writing anything.
     */
    public static void putIntPref(int prefKey, int value) {
        String key;
        switch (prefKey) {
            case 12:
                key = StringDecryptor.decrypt2(new byte[]{}, 17);
                break;
            case 23:
                key = StringDecryptor.decrypt2(new byte[]{},
                        180);
                break;
            default:
                return;
        }

        MmkvStore.putInt(key, value);
    }
}
