/*
 * Holds one ad built from a server JSON object. The constructor copies scalar values, builds a
 * nested model for each sub-object that is present, and gathers arrays into a rank list, a node
 * list, an id array and a map of videos by segment. Many getters derive the kind of ad from
 * templateType, platform or whether a nested part exists. A second set of getters returns the same
 * fields under other names. Load state such as preloaded, ready, finished, timing values, request
 * id and token is not in the JSON; setters write it after parsing.
 */
package com.vivo.ad.model;

import android.text.TextUtils;

import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.manager.AdConfigManager;
import com.vivo.mobilead.util.AdInfoUtils2;
import com.vivo.mobilead.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdData
  implements Serializable
{
  private ArrayList<ModelNode> adList;
  /**
   * Defaults to 3. The constructor passes the same 3 as its fallback, so an ad whose JSON lacks
   * the count still reports 3.
   */
  private int adCount = 3;
  /**
   * Created empty here, and the constructor never fills it from JSON, so getConfig returns this
   * same instance.
   */
  private ConfigInfo config = new ConfigInfo();
  private AdInfo detail;
  /**
   * Stays null unless the JSON array is present and non-empty. getShowPriority returns this same
   * array reference.
   */
  private int ids[];
  private String name;
  private int sourceType;
  private String appPackage;
  private AdAppDetail playInfo;
  private CreativeInfo creative;
  private PriorityActionInfo bidInfo;
  /**
   * Maps a segment number to its videos in the order segments first appear. It is null when the
   * segment array is absent or empty.
   */
  private LinkedHashMap<Integer, LinkedList<VideoInfo>> tagMap;
  private ArrayList<String> tagList;
  private AdInfo2 adInfo2;
  private AdCreative feedInfo;
  private long loadDuration = 0L;
  /**
   * After the constructor this is always positive: a missing, zero or negative value becomes
   * 10800.
   */
  private long timeout;
  private int maxShowCount;
  private int sort;
  private int adFlag;
  private long createTime;
  private long expireTime;
  private int platform;
  private int templateType;
  private int styleType;
  private StyleInfo styleInfo;
  private int level;
  private long showTime;
  private AdSplashItem trackInfo;
  private String extra;
  private int width;
  private String deepLink;
  private String requestId;
  private String apiUrl;
  private String appName;
  private AdItem weightInfo;
  private DefaultModel adSlotInfo;
  private int renderType;
  private String token;
  private int interval;
  private int coolDown;
  private String desc;
  private String subTitle;
  private String buttonText;
  private String iconUrl;
  private String imageUrl;
  private int displayType;
  private AdFeedModel templateInfo;
  /**
   * Load state that the JSON never sets. It is changed only through the setters further down.
   */
  private boolean preloaded = false;
  private boolean finished = false;
  private AdMonitorInfo sourceInfo;
  private List<AdRankItem> items;
  private long timeStamp = 0L;
  private boolean ready = false;
  private AdAppInfo endCardInfo;
  private String channel;
  private MediationInfo mediationInfo;

  /**
   * Order matters in this constructor. platform is read before weightInfo, creative and channel,
   * because all three depend on it. playInfo is parsed before creative because the creative's
   * deeplink flag depends on it. Each nested object is built only when its key yields an object;
   * otherwise its field stays null.
   */
  public AdData(JSONObject jsonObject) {
    this.name = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 38), jsonObject);
    this.sourceType = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 8), jsonObject);
    this.appPackage = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 133), jsonObject);
    this.platform = JsonParserUtil.getInt(StringDecryptor.decrypt(new byte[]{}, 126), jsonObject);
    this.templateType = JsonParserUtil.getInt(StringDecryptor.decrypt(new byte[]{}, 250), jsonObject);
    this.styleType = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 202), jsonObject);
    this.level = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 124), jsonObject);
    this.apiUrl = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 173), jsonObject);
    this.appName = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 40), jsonObject);
    this.deepLink = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 126), jsonObject);
    this.width = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 13), jsonObject);
    // The three-argument calls give a fallback for a missing key: 0 here, 3 for adCount and 1 for
    // sort.
    this.maxShowCount = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 57), jsonObject, 0);
    this.extra = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 220), jsonObject);
    this.renderType = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 94), jsonObject, 0);
    this.desc = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 159), jsonObject);
    this.interval = JsonParserUtil.getInt(StringDecryptor.decrypt(new byte[]{}, 159), jsonObject, 0);
    this.coolDown = JsonParserUtil.getInt(StringDecryptor.decrypt(new byte[]{}, 242), jsonObject, 0);
    this.subTitle = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 24), jsonObject);
    this.buttonText = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 119), jsonObject);
    // An empty or missing button label is replaced by a fixed text, so getButtonText does not
    // return empty after parsing.
    if(TextUtils.isEmpty(this.buttonText))
      this.buttonText = StringDecoder.decode(new byte[]{}, 32);
    this.iconUrl = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 6), jsonObject);
    this.imageUrl = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 221), jsonObject);
    this.adCount = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 141), jsonObject, 3);
    this.timeout = JsonParserUtil.getLong(StringDecoder.decode(new byte[]{}, 199), jsonObject);
    // Logs the parsed ad count right after it is read, together with a fixed prefix.
    LogUtil.logInfo(StringDecryptor.decrypt(new byte[]{}, 220), StringDecryptor.decrypt(new byte[]{}, 127) + this.adCount);
    // sort falls back to 1, not 0, when the key is absent.
    this.sort = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 143), jsonObject, 1);
    this.adFlag = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 150), jsonObject);
    JSONObject jsonObject2 = JsonParserUtil.getObject(StringDecryptor.decrypt(new byte[]{}, 94), jsonObject);
    if(jsonObject2 != null)
      this.styleInfo = new StyleInfo(jsonObject2);
    JSONObject jsonObject3 = JsonParserUtil.getObject(StringDecoder.decode(new byte[]{}, 100), jsonObject);
    if(jsonObject3 != null)
      this.trackInfo = new AdSplashItem(jsonObject3);

    JSONObject jSONObject5 = JsonParserUtil.getObject(StringDecryptor.decrypt(new byte[]{}, 68), jsonObject);
    if(jSONObject5 != null)
      this.templateInfo = new AdFeedModel(jSONObject5);

    JSONObject jSONObject6 = JsonParserUtil.getObject(StringDecoder.decode(new byte[]{}, 4), jsonObject);
    if(jSONObject6 != null)
      this.sourceInfo = new AdMonitorInfo(jSONObject6);

    JSONObject jSONObject7 = JsonParserUtil.getObject(StringDecryptor.decrypt(new byte[]{}, 40), jsonObject);
    if(jSONObject7 != null)
      this.weightInfo = new AdItem(jSONObject7, this.platform);

    JSONObject jSONObject8 = JsonParserUtil.getObject(StringDecryptor.decrypt(new byte[]{}, 5), jsonObject);
    if(jSONObject8 != null)
      this.adSlotInfo = new DefaultModel(jSONObject8);
    // Unlike adList, this list is created even when the JSON has no such array, so getItems is
    // non-null after this constructor.
    this.items = new ArrayList<AdRankItem>();
    JSONArray jSONArray9 = JsonParserUtil.getJSONArray(StringDecryptor.decrypt(new byte[]{}, 136), jsonObject);
    if(jSONArray9 != null)
    {
      for(int i = 0; i < jSONArray9.length(); i++)
        try
        {
          AdRankItem item = new AdRankItem(jSONArray9.getJSONObject(i));
          this.items.add(item);
        } catch(JSONException e) {
          e.printStackTrace();
        } catch(Exception e) {
          e.printStackTrace();
        }
    }
    JSONArray jSONArray10 = JsonParserUtil.getJSONArray(StringDecryptor.decrypt(new byte[]{}, 91), jsonObject);
    if(jSONArray10 != null)
    {
      // adList is created only when its array exists. An absent array leaves it null, while an
      // empty array gives an empty list.
      this.adList = new ArrayList<ModelNode>();

      for(int i = 0; i < jSONArray10.length(); i++)
      {
        // optJSONObject returns null for entries that are not objects. Those entries are skipped,
        // so adList can be shorter than the array.
        JSONObject jSONObject = jSONArray10.optJSONObject(i);
        if(jSONObject != null)
          this.adList.add(new ModelNode(jSONObject));
      }

    }
     JSONObject jsonObject1 = JsonParserUtil.getObject(StringDecoder.decode(new byte[]{}, 118), jsonObject);
    if (jsonObject1 != null) {
      this.playInfo = new AdAppDetail(jsonObject1);
    }
    JSONObject jsonObject4 = JsonParserUtil.getObject(StringDecoder.decode(new byte[]{}, 148), jsonObject);
    if(jsonObject4 != null)
    {
      // The flag is true exactly when playInfo was parsed just above. Moving this block before
      // that one would always pass false.
      boolean deeplink = this.playInfo != null;
      this.creative = new CreativeInfo(jsonObject4, this.platform, deeplink);
      // The policy is applied right after construction, using the same platform, before any getter
      // can read the creative.
      this.creative.applyPolicy(this.platform);
    }
    System.currentTimeMillis();
    // fall back to 10800 when no positive timeout was given
    if(this.timeout <= 0L)
      this.timeout = 10800L;
    // ids is allocated only for a non-empty array. optInt puts 0 in any slot whose entry is not a
    // number; for example, [4, "x", 7] gives {4, 0, 7}.
    JSONArray jSONArray11 = JsonParserUtil.getJSONArray(StringDecryptor.decrypt(new byte[]{}, 3), jsonObject);
    if((jSONArray11 != null) && (jSONArray11.length() > 0))
    {
      this.ids = new int[jSONArray11.length()];
      for(int i = 0; i < jSONArray11.length(); i++)
        this.ids[i] = jSONArray11.optInt(i);
    }
    JSONObject jSONObject12 = JsonParserUtil.getObject(StringDecryptor.decrypt(new byte[]{}, 2), jsonObject);
    if(jSONObject12 != null)
    {
      this.bidInfo = new PriorityActionInfo(jSONObject12);
    }
    JSONObject jSONObject13 = JsonParserUtil.getObject(StringDecryptor.decrypt(new byte[]{}, 194), jsonObject);
    if(jSONObject13 != null)
      this.detail = new AdInfo(jSONObject13);

    JSONObject jSONObject14 = JsonParserUtil.getObject(StringDecryptor.decrypt(new byte[]{}, 226), jsonObject);
    if(jSONObject14 != null)
      this.adInfo2 = new AdInfo2(jSONObject14);

    JSONObject jSONObject15 = JsonParserUtil.getObject(StringDecoder.decode(new byte[]{}, 33), jsonObject);
    if(jSONObject15 != null)
      this.feedInfo = new AdCreative(jSONObject15);

    // This key is read with optJSONObject directly. Whether it yields an object is all that
    // isMediation checks.
    JSONObject mediation = jsonObject.optJSONObject("mediation");
    if (mediation != null)
      this.mediationInfo = new MediationInfo(mediation);
    JSONObject jsonObject16 = JsonParserUtil.getObject(StringDecryptor.decrypt(new byte[]{}, 108), jsonObject);
    if(jsonObject16 != null)
      this.endCardInfo = new AdAppInfo(jsonObject16);
    JSONArray jSONArray17 = JsonParserUtil.getJSONArray(StringDecoder.decode(new byte[]{}, 45), jsonObject);
    // tagMap and tagList are created together and only for a non-empty array, so both are null
    // when there are no segments.
    if((jSONArray17 != null) && (jSONArray17.length() > 0))
    {
      this.tagMap = new LinkedHashMap<Integer, LinkedList<VideoInfo>>();
      this.tagList = new ArrayList<String>();
      for(int i = 0; i < jSONArray17.length(); i++)
      {
        JSONObject jSONObject18 = jSONArray17.optJSONObject(i);
        int segment = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 41), jSONObject18);
        JSONArray jSONArray19 = JsonParserUtil.getJSONArray(StringDecryptor.decrypt(new byte[]{}, 243), jSONObject18);
        LinkedList<VideoInfo> linkedList = new LinkedList<VideoInfo>();
        // A segment without a video array is not put into the map. If a segment number repeats,
        // put replaces the earlier list but keeps its first position. Example: segments 1, 2, 1
        // give the order 1, 2, with key 1 holding the third list.
        if(jSONArray19 != null)
        {
          for(int j = 0; j < jSONArray19.length(); j++)
          {
            JSONObject jSONObject20 = jSONArray19.optJSONObject(j);
            VideoInfo videoInfo = new VideoInfo(jSONObject20);
            String tag = videoInfo.getTag();
            // Only tagged videos add their tag. tagList keeps tags from every segment in parse
            // order, including those from lists later replaced in the map, and it may hold
            // duplicates.
            if(videoInfo.isTagged())
              this.tagList.add(tag);
            linkedList.add(videoInfo);
          }
          this.tagMap.put(segment,linkedList);
        }
      }
    }
    // channel is set only for platforms 2, 3, 4, 5 and 9. Any other platform leaves it null.
    if(this.platform == 3)
    {
      this.channel = StringDecoder.decode(new byte[]{}, 238);
    }
    else if(this.platform == 4)
    {
      this.channel = StringDecryptor.decrypt(new byte[]{}, 224);
    }
    else if(this.platform == 5)
    {
      this.channel = StringDecoder.decode(new byte[]{}, 162);
    }
    else if(this.platform == 9)
    {
      this.channel = StringDecoder.decode(new byte[]{}, 37);
    }
    else if(this.platform == 2)
    {
      this.channel = StringDecoder.decode(new byte[]{}, 0);
    }
  }

  public boolean isPicType()
  {
    return this.templateType == 9;
  }

  public boolean isFullScreen()
  {
    // Returns false when no track info was parsed; only display mode 1 counts as full screen.
    return (this.trackInfo != null) && (this.trackInfo.getDisplayMode() == 1);
  }

  public int getSort()
  {
    return this.sort;
  }

  public String getApiUrl()
  {
    return this.apiUrl;
  }

  public int getRenderType()
  {
    return this.renderType;
  }

  public String getAppName()
  {
    return this.appName;
  }

  public int getTemplateType()
  {
    return this.templateType;
  }

  public ConfigInfo getConfig()
  {
    return this.config;
  }

  /**
   * Returns an empty string rather than null when config is null.
   */
  public String getConfigValue()
  {
    if(this.config != null)
      return this.config.getValue();
    return "";
  }

  public boolean isManagerEnabled()
  {
    // Reads a global singleton rather than this ad's data, so every AdData returns the same value
    // at any given moment.
    return AdConfigManager.getInstance().isEnabled();
  }

  public AdInfo getAdDetail() {
    return this.detail;
  }
  public AdSplashItem getTrackInfo() {
    return this.trackInfo;
  }

  public StyleInfo getStyleInfo() {
    return this.styleInfo;
  }

  public String getName()
  {
    return this.name;
  }

  public int getAdCount()
  {
    return this.adCount;
  }

  public int[] getIds()
  {
    return this.ids;
  }

  public LinkedHashMap<Integer, LinkedList<VideoInfo>> getSegmentMap()
  {
    return this.tagMap;
  }

  public int getPlatform()
  {
    return this.platform;
  }

  /**
   * styleType can be changed after parsing by setStyleType, so this result can change too.
   */
  public boolean isStyleTwenty()
  {
    return this.styleType == 20;
  }

  public String getChannel()
  {
    return this.channel;
  }

  /**
   * Templates 2, 5, 6 and 12. isVideoType covers 5 and 6, so every video ad also counts as native
   * here. isAppAd adds 9.
   */
  public boolean isNativeType()
  {
    return (this.templateType == 2) || (this.templateType == 5) || (this.templateType == 6) || (this.templateType == 12);
  }

  public int getWidth()
  {
    return this.width;
  }

  public String getExtra()
  {
    return this.extra;
  }

  public AdMonitorInfo getSourceInfo()
  {
    return this.sourceInfo;
  }

  /**
   * Only the first impression URL is checked. Example: a list of "" and then a URL returns false,
   * because the first entry is empty.
   */
  public boolean hasCover() {
    if((getSourceInfo() != null) && (getSourceInfo().getImpressionUrls() != null) && (getSourceInfo().getImpressionUrls().size() > 0)) {
      String url = (String)getSourceInfo().getImpressionUrls().get(0);
      if(!TextUtils.isEmpty(url)) {
        return true;
      }
    }
    return false;
  }
  public int getInterval()
  {
    return this.interval;
  }

  public String getDeepLink() {
    return this.deepLink;
  }
  public boolean isFinished()
  {
    return this.finished;
  }

  public AdFeedModel getTemplateInfo()
  {
    return this.templateInfo;
  }

  public String getImageUrl() {
    return this.imageUrl;
  }

  // The brand's icon the ad tag shows: the ad's icon.
  public String getBrand() {
    return this.iconUrl;
  }

  public String getIconUrl() {
    return this.iconUrl;
  }

  public String getSubTitle() {
    return this.subTitle;
  }

  public DefaultModel getAdSlotInfo() {
    return this.adSlotInfo;
  }
  public AdItem getWeightInfo() {
    return this.weightInfo;
  }
  public boolean isVideoType() {
    return (this.templateType == 5) || (this.templateType == 6);
  }

  public long getTimeStamp()
  {
    return this.timeStamp;
  }

  public int getSourceType()
  {
    return this.sourceType;
  }

  public boolean isReady() {
    return this.ready;
  }

  public PriorityActionInfo getBidInfo()
  {
    return this.bidInfo;
  }
  public List<AdRankItem> getItems() {
    return this.items;
  }

  public String getDesc()
  {
    return this.desc;
  }
  public boolean isPreloaded() {
    return this.preloaded;
  }
  /**
   * Templates 1, 10 and 11. This overlaps isMiniProgramAd for 10, and isTypeEleven and isMarketAd
   * for 11.
   */
  public boolean isInteractive() {
    return (this.templateType == 1) || (this.templateType == 10) || (this.templateType == 11);
  }

  public int getDisplayType()
  {
    return this.displayType;
  }

  public boolean isTypeEight()
  {
    return this.templateType == 8;
  }

  public int getMaxShowCount() {
    return this.maxShowCount;
  }
  public long getShowTimeValue() {
    return this.showTime;
  }
  public String getRequestId() {
    return this.requestId;
  }

  public String getToken()
  {
    return this.token;
  }
  /**
   * Only the value 1 counts. A missing key or any other number, such as 2, gives false.
   */
  public boolean isAdFlag()
  {
    return this.adFlag == 1;
  }

  /**
   * Returns null when the JSON had no creative object.
   */
  public AdViewInfo getDefaultInfo() {
    if(this.creative != null)
      return this.creative.getRuleConfig();
    return null;
  }

  public CreativeInfo getCreative() {
    return this.creative;
  }

  /**
   * Passes null in place of the rule map when there is no creative. The result is logged only when
   * it is non-null.
   */
  public AdViewInfo getMergedInfo() {
    AdViewInfo materialByTag = null;
    if(this.creative != null) {
      materialByTag = AdInfoUtils2.getMaterialByType(this, this.creative.getRuleMap());
    } else {
      materialByTag = AdInfoUtils2.getMaterialByType(this, null);
    }

    if(materialByTag != null) {
      LogUtil.logVerbose(StringDecryptor.decrypt(new byte[]{}, 190), materialByTag.toString());
    }
    return materialByTag;
  }

  /**
   * Returns the creative's show interval, or 0 when there is no creative.
   */
  public int getCreativeCount()
  {
    if(getCreative() != null) {
      return getCreative().getShowInterval();
    }
    return 0;
  }

  /**
   * Returns the creative's skip time, or 0 when there is no creative.
   */
  public int getCreativeBid() {
    if(getCreative() != null) {
      return getCreative().getSkipTime();
    }
    return 0;
  }

  public AdInfo2 getBannerInfo()
  {
    return this.adInfo2;
  }

  public AdCreative getFeedInfo()
  {
    return this.feedInfo;
  }

  public AdAppInfo getEndCardInfo()
  {
    return this.endCardInfo;
  }

  public ArrayList<ModelNode> getAdList() {
    return this.adList;
  }
  public String getButtonText() {
    return this.buttonText;
  }
  public ArrayList<String> getTagList() {
    return this.tagList;
  }
  public boolean isTypeEleven() {
    return this.templateType == 11;
  }

  public int getStyleType() {
    return this.styleType;
  }

  public int getCoolDown() {
    return this.coolDown;
  }
  public AdAppDetail getPlayInfo() {
    return this.playInfo;
  }

  public long getCreateTime()
  {
    return this.createTime;
  }

  public long getExpireTime()
  {
    return this.expireTime;
  }

  public long getLoadDuration()
  {
    return this.loadDuration;
  }

  public String getAppPackage() {
    return this.appPackage;
  }

  public void setPreloaded(boolean preloaded) {
    this.preloaded = preloaded;
  }

  public void setTimeStamp(long timeStamp) {
    this.timeStamp = timeStamp;
  }
  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }
  public void setAdList(ArrayList<ModelNode> adList) {
    this.adList = adList;
  }
  public void setDisplayType(int displayType) {
    this.displayType = displayType;
  }


  public void setCreateTime(long createTime)
  {
    this.createTime = createTime;
  }

  public void setLoadDuration(long loadDuration) {
    this.loadDuration = loadDuration;
  }

  public void setExpireTime(long expireTime) {
    this.expireTime = expireTime;
  }

  public void setReady(boolean ready) {
    this.ready = ready;
  }

  public void setFinished(boolean finished) {
    this.finished = finished;
  }

  public void setStyleType(int styleType) {
    this.styleType = styleType;
  }

  public void setShowTime(long showTime) {
    this.showTime = showTime;
  }

  public void setToken(String token) {
    this.token = token;
  }

  // The members below read the fields above under the names the SDK's other classes use.
  public String getAdId() {
    return this.name;
  }

  public int getAdType() {
    return this.platform;
  }

  public AdMonitorInfo getMaterial() {
    return this.sourceInfo;
  }

  public String getPositionId() {
    // Returns null when there is no creative. In contrast, getMaterialId below returns an empty
    // string when its source is missing.
    return this.creative == null ? null : this.creative.getPosId();
  }

  public String getPackageName() {
    return this.appPackage;
  }

  public int getAdStyle() {
    return this.styleType;
  }

  public AdItem getAppInfo() {
    return this.weightInfo;
  }

  public int getTemplateId() {
    return this.templateType;
  }

  /**
   * This is the same array object that getIds returns, so a change made through one is seen
   * through the other.
   */
  public int[] getShowPriority() {
    return this.ids;
  }

  public AdFeedModel getFeedModel() {
    return this.templateInfo;
  }

  public String getTextContent() {
    return this.desc;
  }

  public String getMaterialId() {
    // Returns an empty string, not null, when there is no source info.
    return this.sourceInfo == null ? "" : this.sourceInfo.getId();
  }

  public AdInfo getImageInfo() {
    return this.detail;
  }

  public AdCreative getVideoInfo() {
    return this.feedInfo;
  }

  // A rich-media ad plays an interactive template.
  public boolean isRichMedia() {
    // Returns false when the detail object was not parsed.
    return this.detail != null && this.detail.isInteractionTemplate();
  }

  public MediationInfo getMediationInfo() {
    return this.mediationInfo;
  }

  // An ad the server hands to another ad source (a mediation slot).
  public boolean isMediation() {
    return this.mediationInfo != null;
  }

  // The ad of an app to download or open (the templates AdClickHandler dispatches as an app: 2, 5, 6, 12 and 9).
  public boolean isAppAd() {
    return isNativeType() || this.templateType == 9;
  }

  // The ad whose app the app store launches.
  public boolean isMarketAd() {
    return this.templateType == 11;
  }

  /**
   * Leaves every field at its initializer or Java default: adCount 3, an empty config, timeout 0
   * without the 10800 fallback, and items null.
   */
  public AdData() {
  }
  @Override
  public String toString()
  {
    // Builds a labelled dump of selected fields. Nested objects appear through their own toString,
    // and null fields print as "null".
    return StringDecryptor.decrypt(new byte[]{}, 87) + this.name + "'" + StringDecoder.decode(new byte[]{}, 183) + this.sourceType + StringDecryptor.decrypt(new byte[]{}, 253) + this.appPackage + "'" + StringDecoder.decode(new byte[]{}, 37) + this.platform + StringDecoder.decode(new byte[]{}, 197) + this.templateType + StringDecryptor.decrypt(new byte[]{}, 212) + this.styleType + StringDecoder.decode(new byte[]{}, 152) + this.level + StringDecoder.decode(new byte[]{}, 71) + this.apiUrl + "'" + StringDecryptor.decrypt(new byte[]{}, 10) + this.appName + "'" + StringDecoder.decode(new byte[]{}, 232) + this.deepLink + "'" + StringDecryptor.decrypt(new byte[]{}, 175) + this.playInfo + StringDecoder.decode(new byte[]{}, 180) + this.width + StringDecryptor.decrypt(new byte[]{}, 187) + this.trackInfo + StringDecryptor.decrypt(new byte[]{}, 94) + this.weightInfo + StringDecryptor.decrypt(new byte[]{}, 152) + this.loadDuration + StringDecoder.decode(new byte[]{}, 170) + this.config + StringDecryptor.decrypt(new byte[]{}, 145) + this.adCount + StringDecryptor.decrypt(new byte[]{}, 58) + this.maxShowCount + StringDecoder.decode(new byte[]{}, 39) + this.timeout + StringDecoder.decode(new byte[]{}, 146) + this.ids + StringDecryptor.decrypt(new byte[]{}, 117) + this.interval + StringDecryptor.decrypt(new byte[]{}, 108) + this.coolDown + StringDecryptor.decrypt(new byte[]{}, 233) + this.feedInfo + '}';
  }


  // The app-store launch key and the deeplink of the ad
  public String getLaunchKey() {
    // Returns the same appPackage value as getPackageName.
    return this.appPackage;
  }

  public ActionInfo getDeepLinkInfo() {
    // Returns the parsed bidInfo, typed as ActionInfo.
    return this.bidInfo;
  }

  // The interstitial video screen and its reports: the kind of ad by its template type, as
  // AdClickHandler dispatches a click (2, 5, 6, 12 and 9 an app, 8 a web link, 10 a mini program, 11 opened by
  // the app store, 12 with its app's name a deeplink), and what the end card and the video's end read. The
  // fields below have no key of the ad's JSON that this build can read (the keys are hidden): unset, they
  // leave the screen on its end card.
  private boolean autoJump;
  private boolean quickApp;
  private String jumpUrl;
  private String adLogo;
  private String adMarkText;
  private String adTag;

  public boolean isWebLinkAd() {
    return this.templateType == 8;
  }

  public boolean isMiniProgramAd() {
    return this.templateType == 10;
  }

  public boolean isDeepLinkAd() {
    // Passes the whole object to AdInfoUtils2, so the answer depends on whatever fields that
    // helper reads.
    return AdInfoUtils2.hasDeepLink(this);
  }

  // The ad opens its page by itself when its video ends or is closed.
  public boolean isAutoJump() {
    return this.autoJump;
  }

  public boolean isQuickApp() {
    return this.quickApp;
  }

  // The page opened when the video ends; none shows the end card instead.
  public String getJumpUrl() {
    return this.jumpUrl;
  }

  public String getAdLogo() {
    return this.adLogo;
  }

  public String getAdMarkText() {
    return this.adMarkText;
  }

  public String getAdTag() {
    return this.adTag;
  }

  // The reward video screen: when the ad was exposed, and its video (the feed creative's video).
  private long exposeTime;

  public void setExposeTime(long exposeTime) {
    this.exposeTime = exposeTime;
  }

  public String getVideoExtra() {
    // Returns null when no feed creative was parsed. Otherwise it returns that creative's video
    // URL.
    return this.feedInfo == null ? null : this.feedInfo.getVideoUrl();
  }
}
