/*
 * Holds one payment order as public mutable fields with getters and setters, and converts between
 * that object and a flat string-to-string map. The map constructor sends each recognised key to
 * its setter, parses the numeric fields, and stores every unrecognised key in extras. toMap goes
 * the other way: it writes each fixed field as a string and then copies extras over them. Of the
 * methods shown, only applyPayInfo changes payAttribute from its default of -1.
 */
package app.pay.order;

import app.common.crypto.text.decode.RegEncoder;
import app.common.crypto.text.decode.StrResolv;
import com.payment.core.PayChannelBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PayOrderInfo {

    public int payType = 0;
    /**
     * There is no setter for this, and the map constructor has no case for it, so an order built
     * only from a map keeps -1 here.
     */
    public int payAttribute = -1;

    public int quantity = 0;

    public String subject = "";

    public String notifyUrl = "";

    public String returnUrl = "";

    public String tradeNo = "";

    public String orderNo = "";

    public String extra = "";
    public float amount = 0.0f;
    public int timeout = 0;
    public int channel = 1;
    public float rate = 1.0f;
    public String description = "";
    /**
     * Starts at -4, which setErrorCode does not map to a message, so a new order keeps an empty
     * message until one is set.
     */
    public int errorCode = -4;
    public String message = "";

    /**
     * Holds map entries whose key matches none of the fifteen known keys, stored under their
     * original key.
     */
    public HashMap<String, String> extras = new HashMap<String, String>();

    public PayOrderInfo() {
    }

    /**
     * Copies each entry of args into this order and skips entries whose key or value is null.
     * HashMap iteration order is not fixed, so an entry that sets the error code to -1, -2 or -3
     * may replace a message set earlier from the same map. If Integer.parseInt or Float.parseFloat
     * rejects a value, NumberFormatException leaves the constructor and no object is returned.
     */
    public PayOrderInfo(HashMap<String, String> args) {
        Iterator iterator = args.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry) iterator.next();
            String k = entry.getKey();
            String v = entry.getValue();
            if (k != null && v != null) {
                String keyName = k;
                byte index = -1;
                // The lookup has two stages. The switch on hashCode narrows the key to one
                // candidate, and equals against the decoded key confirms it, because different
                // strings can share a hash. If the hash matches but equals fails, index stays at
                // -1 and the entry goes to extras.
                switch (keyName.hashCode()) {
                    case -1349088399:
                        if (keyName.equals(StrResolv.decode2(new byte[]{}, 47))) {
                            index = 0;
                        }
                        break;
                    case -1067372129:
                        if (keyName.equals(RegEncoder.toUTF8(new byte[]{}, 73))) {
                            index = 1;
                        }
                        break;
                    case -934964668:
                        if (keyName.equals(RegEncoder.toUTF8(new byte[]{}, 38))) {
                            index = 2;
                        }
                        break;
                    case -859355419:
                        if (keyName.equals(RegEncoder.toUTF8(new byte[]{}, 199))) {
                            index = 3;
                        }
                        break;
                    case -787923275:
                        if (keyName.equals(RegEncoder.toUTF8(new byte[]{}, 127))) {
                            index = 4;
                        }
                        break;
                    case -787902631:
                        if (keyName.equals(RegEncoder.toUTF8(new byte[]{}, 58))) {
                            index = 5;
                        }
                        break;
                    case -787406846:
                        if (keyName.equals(RegEncoder.toUTF8(new byte[]{}, 104))) {
                            index = 6;
                        }
                        break;
                    case -619304987:
                        if (keyName.equals(StrResolv.decode2(new byte[]{}, 91))) {
                            index = 7;
                        }
                        break;
                    case -516318940:
                        if (keyName.equals(StrResolv.decode2(new byte[]{}, 227))) {
                            index = 8;
                        }
                        break;
                    case -266011147:
                        if (keyName.equals(StrResolv.decode2(new byte[]{}, 199))) {
                            index = 9;
                        }
                        break;
                    case 106442723:
                        if (keyName.equals(StrResolv.decode2(new byte[]{}, 87))) {
                            index = 10;
                        }
                        break;
                    case 273184065:
                        if (keyName.equals(StrResolv.decode2(new byte[]{}, 6))) {
                            index = 11;
                        }
                        break;
                    case 722137681:
                        if (keyName.equals(RegEncoder.toUTF8(new byte[]{}, 118))) {
                            index = 12;
                        }
                        break;
                    case 1356282241:
                        if (keyName.equals(StrResolv.decode2(new byte[]{}, 143))) {
                            index = 13;
                        }
                        break;
                    case 1359712126:
                        if (keyName.equals(RegEncoder.toUTF8(new byte[]{}, 234))) {
                            index = 14;
                        }
                }

                // The index chooses the setter, and numeric fields are parsed here. For example,
                // the value "3" under the quantity key sets quantity to 3. A key left at -1 goes
                // to extras under its original name.
                switch (index) {
                    case 0:
                        this.setTradeNo(v);
                        break;
                    case 1:
                        this.setOrderNo(v);
                        break;
                    case 2:
                        this.setMessage(v);
                        break;
                    case 3:
                        this.setErrorCode(Integer.parseInt(v));
                        break;
                    case 4:
                        this.setNotifyUrl(v);
                        break;
                    case 5:
                        this.setReturnUrl(v);
                        break;
                    case 6:
                        this.setPayType(Integer.parseInt(v));
                        break;
                    case 7:
                        this.setTimeout(Integer.parseInt(v));
                        break;
                    case 8:
                        this.setAmount(Float.parseFloat(v));
                        break;
                    case 9:
                        this.setDescription(v);
                        break;
                    case 10:
                        this.setSubject(v);
                        break;
                    case 11:
                        this.setRate(Float.parseFloat(v));
                        break;
                    case 12:
                        this.setExtra(v);
                        break;
                    case 13:
                        this.setQuantity(Integer.parseInt(v));
                        break;
                    case 14:
                        this.setChannel(Integer.parseInt(v));
                        break;
                    default:
                        this.putExtra(k, v);
                }
            }
        }

    }

    /**
     * Builds the map as an anonymous HashMap subclass whose initializer reads info, which is why
     * the parameter must be final. Numbers become strings through String.valueOf, so an amount of
     * 12.5f is written as "12.5" and a timeout of 30 as "30". Trade number, return URL and
     * description are stored as they are, so a null there becomes a null map value. String.valueOf
     * turns a null notify URL or message into the text "null".
     */
    public static HashMap<String, String> toMap(final PayOrderInfo info) {
        HashMap<String, String> map = new HashMap<String, String>() {
            {
                String value = String.valueOf(info.getChannel());
                this.put(RegEncoder.toUTF8(new byte[]{}, 164), value);
                value = String.valueOf(info.getMessage2());
                this.put(StrResolv.decode2(new byte[]{}, 97), value);
                value = String.valueOf(info.getQuantity());
                this.put(StrResolv.decode2(new byte[]{}, 93), value);
                value = String.valueOf(info.getPayType());
                this.put(StrResolv.decode2(new byte[]{}, 30), value);
                value = info.getOrderNo();
                this.put(RegEncoder.toUTF8(new byte[]{}, 242), value);
                value = info.getTradeNo();
                this.put(RegEncoder.toUTF8(new byte[]{}, 124), value);

                // The map constructor has no case that sets payAttribute, so reading this map back
                // leaves payAttribute at -1.
                value = String.valueOf(info.getPayAttribute());
                this.put(RegEncoder.toUTF8(new byte[]{}, 125), value);
                value = String.valueOf(info.getNotifyUrl());
                this.put(RegEncoder.toUTF8(new byte[]{}, 116), value);
                value = info.getReturnUrl();
                this.put(RegEncoder.toUTF8(new byte[]{}, 165), value);
                value = String.valueOf(info.getErrorCode());
                this.put(StrResolv.decode2(new byte[]{}, 81), value);
                value = String.valueOf(info.getMessage());
                this.put(RegEncoder.toUTF8(new byte[]{}, 255), value);
                value = info.getExtra();
                this.put(RegEncoder.toUTF8(new byte[]{}, 218), value);
                value = String.valueOf(info.getTimeout());
                this.put(RegEncoder.toUTF8(new byte[]{}, 47), value);
                value = String.valueOf(info.getAmount());
                this.put(StrResolv.decode2(new byte[]{}, 155), value);
                value = String.valueOf(info.getRate());
                this.put(RegEncoder.toUTF8(new byte[]{}, 199), value);
                value = info.getDescription();
                this.put(RegEncoder.toUTF8(new byte[]{}, 26), value);
            }
        };
        Iterator iterator = info.getExtras().entrySet().iterator();

        // extra entries are added last and override the fixed fields
        while (iterator.hasNext()) {
            Map.Entry<String, String> e = (Map.Entry) iterator.next();
            String key = e.getKey();
            String content = e.getValue();
            // Entries with a null or empty key, or a null value, are skipped, so they never
            // replace a fixed field.
            if (key != null && !key.equals("") && content != null) {
                map.put(key, content);
            }
        }

        return map;
    }

    /**
     * Copies only the pay type and pay attribute from the channel; every other field keeps its
     * current value.
     */
    public void applyPayInfo(PayChannelBase payOrderInfo) {
        this.payType = payOrderInfo.getPayType();
        this.payAttribute = payOrderInfo.getPayAttribute();
    }

    public int getPayType() {
        return this.payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public void setOrderNo(String orderNo) {
        // Null becomes an empty string, so getOrderNo never returns null after this setter runs.
        // setTradeNo, setSubject and the URL setters turn no null into an empty string.
        this.orderNo = orderNo == null ? "" : orderNo;
    }

    public String getTradeNo() {
        return this.tradeNo;
    }

    public void setTradeNo(String orderNo) {
        this.tradeNo = orderNo;
    }

    public int getPayAttribute() {
        return this.payAttribute;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String orderNo) {
        // Like setOrderNo, this stores an empty string in place of null.
        this.extra = orderNo == null ? "" : orderNo;
    }

    /**
     * Returns subject, not message; toMap uses it for the subject entry.
     */
    public String getMessage2() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getNotifyUrl() {
        return this.notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getReturnUrl() {
        return this.returnUrl;
    }

    public void setReturnUrl(String notifyUrl) {
        this.returnUrl = notifyUrl;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Stores the code, and only for -1, -2 and -3 replaces message with a fixed decoded text. Any
     * other code, including the default -4 or 0, leaves the current message as it was. If a
     * caller-supplied message must win, call setMessage after setErrorCode.
     */
    public void setErrorCode(int value) {
        this.errorCode = value;
        if (this.errorCode == -1) {
            this.message = RegEncoder.toUTF8(new byte[]{}, 35);
        } else if (this.errorCode == -2) {
            this.message = RegEncoder.toUTF8(new byte[]{}, 41);
        } else if (this.errorCode == -3) {
            this.message = RegEncoder.toUTF8(new byte[]{}, 55);
        }
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        // Null becomes an empty string, so getMessage never returns null after this setter runs.
        this.message = message == null ? "" : message;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public float getAmount() {
        return this.amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getRate() {
        return this.rate;
    }

    public void setRate(float amount) {
        this.rate = amount;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getChannel() {
        return this.channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public HashMap<String, String> getExtras() {
        return this.extras;
    }

    /**
     * Replaces any earlier value for the same key. HashMap accepts a null key here, but toMap
     * leaves out null and empty keys.
     */
    public void putExtra(String key, String value) {
        this.extras.put(key, value);
    }

}
