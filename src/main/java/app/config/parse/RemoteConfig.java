/*
 * Builds a configuration object from JSON text taken either from a bundled asset or from the text
 * of an element inside an XML file in the app's files directory. load tries the asset first and
 * returns it when its enabled flag is set; otherwise it prefers the stored text and falls back to
 * the asset. parseConfig fills three lists (categories, entries and channels) through the per-item
 * parse methods. It reports success only when each of the three arrays was read and has at least
 * one element. A static notice string is shared by every instance, and option lookups go by
 * category name and then by option label, both case-insensitive.
 */
package app.config.parse;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import analytics.model.JsonUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RemoteConfig {

  /**
   * Static, so the value from the last parseConfig that reached this field stays visible through
   * every instance, even if that parse is later rejected by fromJson.
   */
  public static String notice = "";

  /**
   * Final lists are refilled in place: the parseX methods clear them before adding, so parsing
   * twice does not duplicate items.
   */
  public final CategoryList categories = new CategoryList();
  public final EntryList entries = new EntryList();
  public final ChannelList channels = new ChannelList();

  /**
   * Set only by fromJson after a successful parse, and holds the raw JSON text that produced this
   * object.
   */
  public String source;
  
  /**
   * Becomes true only when the config's integer flag equals 1; load uses it to let the bundled
   * config take priority over the stored one.
   */
  public boolean enabled = false;

  public RemoteConfig() {
    // result is not used
    StringDecryptor.decrypt(new byte[] {}, 160);
  }

  /**
   * Returns null for null or empty text and also when parseConfig reports a missing or empty
   * section, so a partly filled object is never handed out.
   */
  public static RemoteConfig fromJson(String json) {
    if (TextUtils.isEmpty(json)) {
      return null;
    }

    RemoteConfig c = new RemoteConfig();
    boolean parsed = c.parseConfig(json);
    if (parsed) {
      c.source = json;
      return c;
    }
    return null;
  }

  /**
   * Checks the asset root listing for an exact name match before opening, so a missing asset
   * yields null instead of an IOException; any read failure also yields null.
   */
  public static String loadFromAssets(@NonNull Context context) {
    String[] assets;
    String assetFile;
    InputStream input;
    byte[] bytes;
    String source;

    assetFile = StringDecoder.decode(new byte[] {}, 225);

    try {
      boolean exists = false;
      assets = context.getAssets().list("");
      if (assets != null) {
        for (String name : assets) {
          if (name.equals(assetFile)) {
            exists = true;
            break;
          }
        }
      }

      if (exists) {
        input = context.getAssets().open(assetFile);
        // The buffer is sized from available() and filled by a single read call, then decoded as
        // UTF-8.
        bytes = new byte[input.available()];
        input.read(bytes);
        input.close();

        source = new String(bytes, StandardCharsets.UTF_8);
        return source;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  // The bundled config wins when it is enabled; otherwise the stored one, falling back to the bundled one.
  public static RemoteConfig load(@NonNull Context context) {
    RemoteConfig config;
    RemoteConfig stored;
    config = fromJson(loadFromAssets(context));
    if (config != null && config.enabled) {
      return config;
    }
    // Reached when the bundled config is missing, fails to parse, or is not enabled.
    stored = fromJson(loadFromFiles(context));
    if (stored != null) {
      return stored;
    }
    // Null when neither source parses; callers must handle that.
    return config;
  }

  /**
   * Parses the file as XML and returns the text content of the first matching element below the
   * root. Every exception is swallowed, so a missing file, malformed XML or absent element all
   * give null.
   */
  public static String loadFromFiles(@NonNull Context context) {
    InputStream input;
    String text;

    File file;

    file = new File(context.getFilesDir().getAbsolutePath() + File.separator
        + StringDecryptor.decrypt(new byte[] {}, 67));
    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    try {
      // do not resolve external entities
      dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (ParserConfigurationException ignored) {
      // the platform parser may not support these features
    }
    try {
      input = new FileInputStream(file);
      DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
      Document doc = dBuilder.parse(input);
      NodeList nList = doc.getDocumentElement().getElementsByTagName(StringDecoder.decode(new byte[] {}, 185));
      // item(0) returns null on an empty node list, which the check below turns into a null
      // result.
      Element element = (Element) nList.item(0);
      if (element != null) {
        text = element.getTextContent();
        return text;
      }
    } catch (Exception e) {
    }
    return null;
  }

  public String getSource() {
    return source;
  }

  /**
   * Named group of selectable options, looked up by name through findChannel.
   */
  public static class Category {

    public String name;
    public final ArrayList<CategoryOption> options = new ArrayList<>();

    public static String nameOf(Category c) {
      return c.name;
    }

    public ArrayList<CategoryOption> getOptions() {
      return options;
    }

    /**
     * The name defaults to empty. The result is true only when the option array key is present. A
     * JSONException while reading the array is printed, but the method still returns true with
     * whatever options were added.
     */
    public boolean parse(JSONObject jo) {

      JSONArray array;

      name = JsonUtils.optString(jo, StringDecoder.decode(new byte[] {}, 195), "");
      JsonUtils.optString(jo, StringDecryptor.decrypt(new byte[] {}, 49), "");
      JsonUtils.optString(jo, StringDecryptor.decrypt(new byte[] {}, 12), "");
      if (jo.has(StringDecoder.decode(new byte[] {}, 240))) {
        try {
          array = jo.getJSONArray(StringDecoder.decode(new byte[] {}, 147));
          parseOptions(array);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        return true;
      }
      return false;
    }

    /**
     * Linear scan returning the first option whose label matches case-insensitively, or null.
     * Labels are never null after parse because they default to empty.
     */
    public CategoryOption find(String tag) {

      CategoryOption co;

      if (options.size() > 0) {
        for (int a = 0; a < options.size(); a++) {
          co = options.get(a);
          if (CategoryOption.labelOf(co).equalsIgnoreCase(tag)) {
            return co;
          }
        }
      }
      return null;
    }

    /**
     * Each option is given this category's name as its key, so name must be set first, as parse
     * does. A bad element is skipped on its own without dropping the rest.
     */
    public void parseOptions(JSONArray array) {

      JSONObject jo;

      for (int i = 0; i < array.length(); i++) {
        try {
          CategoryOption option = new CategoryOption();
          CategoryOption.setKey(option, name);
          jo = array.getJSONObject(i);

          if (option.parse(jo)) {
            options.add(option);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static class CategoryList extends ArrayList<Category> {
  }

  /**
   * Single option of a category; after parse its strings default to empty and index defaults to
   * -1.
   */
  public static class CategoryOption {

    public String key;
    public String value;
    public String label;
    public String link;
    public String description;
    public int index;

    public static String labelOf(CategoryOption co) {
      return co.label;
    }

    public static String setKey(CategoryOption c, String k) {
      c.key = k;
      return k;
    }

    public String getLink() {
      return link;
    }

    public String getDescription() {
      return description;
    }

    public int getIndex() {
      return index;
    }

    public String getKey() {
      return key;
    }

    /**
     * Always returns true, so every element that is a JSON object is kept, however few fields it
     * carries.
     */
    public boolean parse(JSONObject jo) {
      label = JsonUtils.optString(jo, StringDecryptor.decrypt(new byte[] {}, 143), "");
      value = JsonUtils.optString(jo, StringDecryptor.decrypt(new byte[] {}, 171), "");
      JsonUtils.optString(jo, StringDecoder.decode(new byte[] {}, 41), "");
      link = JsonUtils.optString(jo, StringDecoder.decode(new byte[] {}, 72), "");
      JsonUtils.optInt(jo, StringDecoder.decode(new byte[] {}, 129), -1);
      index = JsonUtils.optInt(jo, StringDecoder.decode(new byte[] {}, 123), -1);
      description = JsonUtils.optString(jo, StringDecoder.decode(new byte[] {}, 198), "");
      return true;
    }

    public String getValue() {
      return value;
    }

    public String getLabel() {
      return label;
    }
  }

  /**
   * Besides the typed fields, values mirrors them as strings together with any extras, giving one
   * name-based lookup. priority defaults to 100 when absent.
   */
  public static class ConfigEntry {

    public final HashMap<String, String> values = new HashMap<>();
    public HashMap<String, String> extras = null;
    public String[] tags = null;

    public String key;
    public String name;
    public String url;
    public int priority;

    public boolean parse(JSONObject jo) {
      String tmp = StringDecryptor.decrypt(new byte[] {}, 197);

      key = JsonUtils.optString(jo, tmp, "");
      url = JsonUtils.optString(jo, StringDecryptor.decrypt(new byte[] {}, 106), "");
      name = JsonUtils.optString(jo, StringDecoder.decode(new byte[] {}, 240), "");
      priority = JsonUtils.optInt(jo, StringDecoder.decode(new byte[] {}, 217), 100);
      tmp = JsonUtils.optString(jo, StringDecoder.decode(new byte[] {}, 35), "");
      if (!TextUtils.isEmpty(tmp)) {
        // String.split treats its argument as a regular expression, not a literal separator.
        tags = tmp.split(StringDecoder.decode(new byte[] {}, 2));
      }
      values.put(StringDecoder.decode(new byte[] {}, 121), key);
      values.put(StringDecryptor.decrypt(new byte[] {}, 102), url);
      values.put(StringDecryptor.decrypt(new byte[] {}, 213), name);
      values.put(StringDecoder.decode(new byte[] {}, 100), String.valueOf(priority));

      // With tags a and b and a one-character separator s, the loop builds "asbs" and the
      // substring removes one character to give "asb"; the join is exact only for one-character
      // separators.
      if (tags != null) {
        String value = "";
        for (String tag : tags) {
          value += tag;
          value += StringDecryptor.decrypt(new byte[] {}, 64);
        }
        // drop the trailing separator
        value = value.substring(0, value.length() - 1);
        values.put(StringDecoder.decode(new byte[] {}, 53), value);
      }
      // Every extra member is copied into both extras and values. Because they are put after the
      // base fields, an extra with the same name overwrites that base value. A JSONException
      // partway leaves both maps partly filled.
      if (jo.has(StringDecryptor.decrypt(new byte[] {}, 147))) {
        try {
          extras = new HashMap<>();
          JSONObject extras2 = jo.getJSONObject(StringDecryptor.decrypt(new byte[] {}, 5));
          JSONArray extraNames = extras2.names();
          if (extraNames != null) {
            for (int i = 0; i < extraNames.length(); i++) {
              extras.put(extraNames.getString(i), extras2.getString(extraNames.getString(i)));
              values.put(extraNames.getString(i), extras2.getString(extraNames.getString(i)));
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      return true;
    }
  }

  public class EntryList extends ArrayList<ConfigEntry> {
  }

  /**
   * parse reads the required tag array and then the optional id array. It always returns true, so
   * a channel whose tag array is missing is still added, with empty lists.
   */
  public static class Channel {

    final public ArrayList<Integer> ids = new ArrayList<>();
    final public ArrayList<String> tags = new ArrayList<>();

    public boolean parse(JSONObject jo) {
      JSONArray a2;

      JsonUtils.optString(jo, StringDecoder.decode(new byte[] {}, 88), "");
      try {
        a2 = jo.getJSONArray(StringDecoder.decode(new byte[] {(byte) 0xe2, (byte) 0x8b, (byte) 0xef, (byte) 0x9c}, 145));
        for (int i = 0; i < a2.length(); i++) {
          tags.add(a2.getString(i));
        }

        if (jo.has(StringDecryptor.decrypt(new byte[] {}, 191))) {
          a2 = jo.getJSONArray(StringDecoder.decode(new byte[] {}, 199));
          for (int i = 0; i < a2.length(); i++) {
            ids.add(a2.getInt(i));
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return true;
    }
  }

  public static class ChannelList extends ArrayList<Channel> {
  }

  public CategoryList getCategories() {
    return categories;
  }

  /**
   * Returns null for empty arguments or when no category matches. Only the first category whose
   * lowercased name equals the lowercased argument is searched, even if later categories share
   * that name.
   */
  public CategoryOption findChannel(String category, String tag) {

    Category c;
    if ((categories.size() > 0) && !TextUtils.isEmpty(category) && !TextUtils.isEmpty(tag)) {
      for (int a = 0; a < categories.size(); a++) {
        c = categories.get(a);
        if (c != null && Category.nameOf(c).toLowerCase().equals(category.toLowerCase())) {
          return categories.get(a).find(tag);
        }
      }
    }
    return null;
  }

  /**
   * Each section is read only when its key is present. A JSONException stops all remaining steps,
   * and flags not yet set stay false. enabled is left unchanged when its key is absent. The last
   * block parses a nested JSON string and stores one of its fields in the static notice.
   */
  public final boolean parseConfig(String jsonString) {

    JSONObject jo;
    JSONArray array;
    boolean categories = false, entries = false, channels = false;

    try {
      jo = new JSONObject(jsonString);

      if (jo.has(StringDecryptor.decrypt(new byte[] {}, 12))) {
        array = jo.getJSONArray(StringDecryptor.decrypt(new byte[] {}, 178));
        categories = parseCategories(array);
      }

      if (jo.has(StringDecoder.decode(new byte[] {}, 12))) {
        array = jo.getJSONArray(StringDecoder.decode(new byte[] {}, 203));
        entries = parseEntries(array);
      }

      if (jo.has(StringDecoder.decode(new byte[] {}, 200))) {

        array = jo.getJSONArray(StringDecoder.decode(new byte[] {}, 197));
        channels = parseChannels(array);
      }

      if (jo.has(StringDecoder.decode(new byte[] {}, 164))) {
        int v = jo.getInt(StringDecryptor.decrypt(new byte[] {}, 69));
        enabled = (v == 1);
      }

      if (jo.has(StringDecoder.decode(new byte[] {}, 34))) {
        jo.getString(StringDecoder.decode(new byte[] {}, 79));
      }

      if (jo.has(StringDecoder.decode(new byte[] {}, 112))) {
        jo.getString(StringDecryptor.decrypt(new byte[] {}, 71));
      }

      if (jo.has(StringDecoder.decode(new byte[] {}, 254))) {
        jo.getString(StringDecryptor.decrypt(new byte[] {}, 74));
      }

      if (jo.has(StringDecryptor.decrypt(new byte[] {}, 150))) {
        String tmp = jo.getString(StringDecoder.decode(new byte[] {}, 228));
        if (!TextUtils.isEmpty(tmp)) {
          tmp = new JSONObject(tmp).optString(StringDecryptor.decrypt(new byte[] {}, 8));
          notice = tmp;
        }
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return categories && entries && channels;
  }

  /**
   * Returns true whenever the input array is non-empty, even if no element was added. For example,
   * an array of two non-object values skips both, leaves the list empty and still returns true.
   */
  public final boolean parseCategories(JSONArray array) {

    JSONObject jo;

    categories.clear();

    for (int i = 0; i < array.length(); i++) {

      try {
        Category category = new Category();

        jo = array.getJSONObject(i);

        if (category.parse(jo)) {
          categories.add(category);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return (array.length() > 0);
  }

  /**
   * Same contract as parseCategories: the list is cleared, bad elements are skipped one by one,
   * and the result depends only on the input array's length.
   */
  public final boolean parseEntries(JSONArray array) {

    JSONObject jo;

    entries.clear();

    for (int i = 0; i < array.length(); i++) {

      try {
        ConfigEntry entry = new ConfigEntry();

        jo = array.getJSONObject(i);

        if (entry.parse(jo)) {
          entries.add(entry);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return (array.length() > 0);
  }

  /**
   * Same contract as parseCategories, applied to channels.
   */
  public final boolean parseChannels(JSONArray array) {

    JSONObject jo;

    channels.clear();

    for (int i = 0; i < array.length(); i++) {

      try {
        Channel channel = new Channel();

        jo = array.getJSONObject(i);

        if (channel.parse(jo)) {
          channels.add(channel);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return (array.length() > 0);
  }

  /**
   * Returns the shared static value, so every instance reports the same notice.
   */
  public String getNotice() {
    return notice;
  }
}
