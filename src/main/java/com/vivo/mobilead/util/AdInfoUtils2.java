/*
 * Static helpers that read fields of an AdData and its nested models (weight info, creative, play
 * info, source info, slot info) and turn them into status codes, labels, URLs, drawables and flags
 * for ad views. Most of them first branch on the ad's kind, using isInteractive, isTypeEight,
 * isPicType or getTemplateType. They then branch on whether AdJumpHelper.isAppInstalled reports
 * the package installed, taking the package from getMd5 for picture ads and from getIconUrl
 * otherwise. getDownloadStatus, getInteractType and getActionText share that decision tree, so a
 * change to one branch usually needs matching changes in the others. The class holds no state, and
 * shouldShowVivoAd and getPackageName are reused by other methods here.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.vivo.ad.appinfo.AdImageUtil;
import com.vivo.ad.model.ActionInfo;
import com.vivo.ad.model.AdAppDetail;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.AdMonitorInfo;
import com.vivo.ad.model.AdViewInfo;
import com.vivo.ad.model.AppInfo;
import com.vivo.ad.model.ContentInfo;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.download.AdPackageChecker;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.video.config.VideoDefaults;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdInfoUtils2 {
  /**
   * Maps the ad to a status code. Null arguments or missing weight info give -1, and interactive
   * or type-eight ads give 1. Picture ads give 2 or 4 by whether the getMd5 package is installed.
   * Other ads give 1 when installed with an action type of 1, 2 when installed, 3 when not
   * installed, or 8 when not installed but found preinstalled.
   */
  public static int getDownloadStatus(Context context, AdData data) {
    if (context == null || data == null) {
      return -1;
    }

    // Checked before weight info, so these kinds return 1 even when getWeightInfo is null.
    if (data.isInteractive() || data.isTypeEight()) {
      return 1;
    }

    AdItem obj = data.getWeightInfo();
    if (obj == null) return -1;

    if (data.isPicType()) {
      // Picture ads look up the package by getMd5, not by getIconUrl as the other branch does.
      if (AdJumpHelper.isAppInstalled(context, obj.getMd5())) {
        return 2;
      } else {
        return 4;
      }
    } else {
      if (AdJumpHelper.isAppInstalled(context, obj.getIconUrl())) {
        ActionInfo action = data.getTrackInfo();
        if (action != null && 1 == action.getActionType()) {
          return 1;
        }
        return 2;
      } else {
        // Default for a missing app; it stays 3 whenever SystemUtils.isVivoPhone() is true.
        int status = 3;
        if (!SystemUtils.isVivoPhone()) {
          // 在非VIVO的设备上需要判断App是否被预置
          String appName = obj.getName();
          String appPkg = obj.getIconUrl();
          // Yields 8 only when all three hold: the item is not enabled, its name is non-empty, and
          // AdPackageChecker reports the package preinstalled for getSize; the check uses the
          // AppManager context rather than the caller's.
          if (!obj.isEnabled()
              && !TextUtils.isEmpty(appName)
              && AdPackageChecker.isPreInstalled(
                  AppManager.getInstance().getContext(), appPkg, obj.getSize())) {
            status = 8;
          }
        }
        return status;
      }
    }
  }

  /**
   * Follows getDownloadStatus's branches with different codes. Interactive or type-eight ads give
   * 3, and picture ads give 2 or 4 for an installed or missing package. Other ads give 3 when
   * installed with action type 1, 2 when installed, or 1 when missing. Null input or missing
   * weight info gives -1, and there is no preinstall case.
   */
  public static int getInteractType(Context context, AdData data) {
    if (context == null || data == null) {
      return -1;
    }

    if (data.isInteractive() || data.isTypeEight()) {
      return 3;
    }

    AdItem obj = data.getWeightInfo();
    if (obj != null) {
      if (data.isPicType()) {
        if (AdJumpHelper.isAppInstalled(context, obj.getMd5())) {
          return 2;
        } else {
          return 4;
        }
      } else {
        if (AdJumpHelper.isAppInstalled(context, obj.getIconUrl())) {
          ActionInfo action = data.getTrackInfo();
          if (action != null && 1 == action.getActionType()) {
            return 3;
          }
          return 2;
        } else {
          return 1;
        }
      }
    }

    return -1;
  }

  /**
   * Picks a decoded label by template type (2, 5 or 6; 9; 8; any other) and by the install state
   * of the getIconUrl package; adData is dereferenced without a null check, so it must not be
   * null.
   */
  public static String getButtonLabel(Context context, AdData adData) {
    boolean isInstalled = false;
    ContentInfo weightInfo = adData.getWeightInfo();
    if (weightInfo != null) {
      isInstalled = AdJumpHelper.isAppInstalled(context, weightInfo.getIconUrl());
    }
    if (adData.getTemplateType() == 2
        || adData.getTemplateType() == 5
        || adData.getTemplateType() == 6) {
      // Label for the not-installed case; it is replaced below when the app is installed or the
      // creative supplies its own text.
      String text = StringDecryptor.decrypt(new byte[] {}, 226);
      if (isInstalled) {
        text = StringDecryptor.decrypt(new byte[] {}, 5);

        // Templates 5 and 6 stop at the installed label; only template 2 goes on to choose between
        // two labels by whether track info exists.
        if (adData.getTemplateType() == 5 || adData.getTemplateType() == 6) {
          return text;
        }
        ActionInfo actionInfo = adData.getTrackInfo();
        if (actionInfo == null) {
          text = StringDecryptor.decrypt(new byte[] {}, 139);
        } else {
          text = StringDecryptor.decrypt(new byte[] {}, 203);
        }
      } else {
        CreativeInfo creativeInfo = adData.getCreative();
        // shouldShowVivoAd returns true for a null creative when SystemUtils.isVivoPhone() is
        // true, so this null check is what keeps getExtraString off a null creative.
        if (shouldShowVivoAd(creativeInfo) && creativeInfo != null) {
          String extraText = creativeInfo.getExtraString();
          if (!TextUtils.isEmpty(extraText)) {
            return extraText;
          }
        }
      }
      return text;
    } else if (adData.getTemplateType() == 9) {
      if (isInstalled) return StringDecoder.decode(new byte[] {}, 244);
      return StringDecryptor.decrypt(new byte[] {}, 181);
    } else if (adData.getTemplateType() == 8) {
      return StringDecryptor.decrypt(new byte[] {}, 210);
    }
    // The fallback for other templates is the same decrypt call and index as the installed label
    // above.
    return StringDecryptor.decrypt(new byte[] {}, 5);
  }

  /**
   * Returns a decoded action label along the same decision tree as getDownloadStatus, with
   * type-eleven ads grouped with the interactive ones. Null context or data gives an empty string,
   * and missing weight info gives the same label as the interactive case.
   */
  public static String getActionText(Context context, AdData data) {
    if (context == null || data == null) {
      return "";
    }
    if (data.isInteractive() || data.isTypeEight() || data.isTypeEleven()) {
      return StringDecryptor.decrypt(new byte[] {}, 65);
    } else {
      AdItem obj = data.getWeightInfo();
      if (obj != null) {
        if (data.isPicType()) {
          if (AdJumpHelper.isAppInstalled(context, obj.getMd5())) {
            return StringDecryptor.decrypt(new byte[] {}, 164);
          } else {
            return StringDecoder.decode(new byte[] {}, 225);
          }
        } else {
          if (AdJumpHelper.isAppInstalled(context, obj.getIconUrl())) {
            ActionInfo action = data.getTrackInfo();
            if (action != null && 1 == action.getActionType()) {
              return StringDecoder.decode(new byte[] {}, 95);
            }
            return StringDecoder.decode(new byte[] {}, 23);
          }
          // Default for a non-picture ad whose app is missing; the creative's extra text or the
          // preinstalled label may replace it.
          String text = StringDecryptor.decrypt(new byte[] {}, 115);

          CreativeInfo creativeInfo = data.getCreative();
          // The preinstall check runs only on the else branch, so when shouldShowVivoAd is true
          // and the creative has no extra text, the default label is kept.
          if (shouldShowVivoAd(creativeInfo)) {
            if (creativeInfo != null) {
              String extraText = creativeInfo.getExtraString();
              if (!TextUtils.isEmpty(extraText)) {
                return extraText;
              }
            }
          } else {
            String appName = obj.getName();
            String appPkg = obj.getIconUrl();
            if (!obj.isEnabled()
                && !TextUtils.isEmpty(appName)
                && AdPackageChecker.isPreInstalled(
                    AppManager.getInstance().getContext(), appPkg, obj.getSize())) {
              text = StringDecoder.decode(new byte[] {}, 76);
            }
          }
          return text;
        }
      }
    }
    return StringDecryptor.decrypt(new byte[] {}, 65);
  }

  /**
   * Reads the weight info's link URL for templates 2, 5, 6 and 12 and for picture ads, the slot
   * info's link URL for template 8, and getExtra otherwise. Missing items or empty links give an
   * empty string, while the getExtra path returns its value as is, without that fallback.
   */
  public static String getPackageName(AdData data) {
    if (data == null) {
      return "";
    }
    String packageName = "";
    if (data.getTemplateType() == 2
        || data.getTemplateType() == 5
        || data.getTemplateType() == 6
        || data.getTemplateType() == 12
        || data.isPicType()) {
      ContentInfo item = data.getWeightInfo();
      if (item != null) {
        if (!TextUtils.isEmpty(item.getLinkUrl())) {
          packageName = item.getLinkUrl();
        }
      }
    } else if (data.getTemplateType() == 8) {
      ContentInfo item = data.getAdSlotInfo();
      if (item != null) {
        if (!TextUtils.isEmpty(item.getLinkUrl())) {
          packageName = item.getLinkUrl();
        }
      }
    } else {
      packageName = data.getExtra();
    }
    return packageName;
  }

  /**
   * The getApp* readers from here share one pattern: walk creative, then its switch config, and
   * return one field, or an empty string when either is null; this one returns the config's
   * getDownloadUrl.
   */
  public static String getAppName(AdData data) {
    if (data == null) return "";
    CreativeInfo creativeInfo = data.getCreative();
    if (creativeInfo != null) {
      AppInfo appInfo = creativeInfo.getSwitchConfig();
      if (appInfo != null) {
        return appInfo.getDownloadUrl();
      }
    }
    return "";
  }

  public static String getAppDesc(AdData data) {
    if (data == null) return "";
    CreativeInfo creativeInfo = data.getCreative();
    if (creativeInfo != null) {
      AppInfo appInfo = creativeInfo.getSwitchConfig();
      if (appInfo != null) {
        return appInfo.getTitle();
      }
    }
    return "";
  }

  public static String getAppVersion(AdData data) {
    if (data == null) return "";
    CreativeInfo creativeInfo = data.getCreative();
    if (creativeInfo != null) {
      AppInfo appInfo = creativeInfo.getSwitchConfig();
      if (appInfo != null) {
        return appInfo.getPackageName();
      }
    }
    return "";
  }

  public static String getAppPrivacyUrl(AdData data) {
    if (data == null) return "";
    CreativeInfo creativeInfo = data.getCreative();
    if (creativeInfo != null) {
      AppInfo appInfo = creativeInfo.getSwitchConfig();
      if (appInfo != null) {
        return appInfo.getIconUrl();
      }
    }
    return "";
  }

  public static String getAppPermissionUrl(AdData data) {
    if (data == null) return "";
    CreativeInfo creativeInfo = data.getCreative();
    if (creativeInfo != null) {
      AppInfo appInfo = creativeInfo.getSwitchConfig();
      if (appInfo != null) {
        return appInfo.getDeveloper();
      }
    }
    return "";
  }

  /**
   * Returns 1 only when play info's permissions and privacy URLs and getPackageName's result are
   * all non-empty, else 0; missing play info leaves both URLs null, which TextUtils.isEmpty counts
   * as empty.
   */
  public static int getAppInfoState(AdData data) {
    if (data == null) return 0;
    String permission = null;
    String privacy = null;
    if (data.getPlayInfo() != null) {
      permission = data.getPlayInfo().getPermissionsUrl();
      privacy = data.getPlayInfo().getPrivacyUrl();
    }
    String version = getPackageName(data);

    if (!(TextUtils.isEmpty(permission) || TextUtils.isEmpty(privacy) || TextUtils.isEmpty(version)))
      return 1;

    return 0;
  }

  /**
   * Uses the style info's duration only when isAdFlag is set and style info exists; otherwise
   * VideoDefaults.DURATION, with -1 only for null data.
   */
  public static int getVideoDuration(AdData data) {
    if (data == null) return -1;

    if (data.isAdFlag() && data.getStyleInfo() != null) {
      return data.getStyleInfo().getDuration();
    }
    return VideoDefaults.DURATION.intValue();
  }

  /**
   * -1 marks a missing creative or media config.
   */
  public static int getRatingStars(AdData data) {
    if (data != null && data.getCreative() != null && data.getCreative().getMediaConfig() != null) {
      return data.getCreative().getMediaConfig().getStars();
    }
    return -1;
  }

  /**
   * Returns null, not an empty string, when anything is missing; getActionDrawable tests the
   * result with TextUtils.isEmpty, which covers both.
   */
  public static String getRatingDesc(AdData data) {
    if (data != null && data.getCreative() != null && data.getCreative().getMediaConfig() != null) {
      return data.getCreative().getMediaConfig().getDesc();
    }
    return null;
  }

  /**
   * Prefers source info's getCategory, even when it is empty; play info's getPrivacyUrl is used
   * only when source info is null.
   */
  public static String getImageUrl(AdData data) {
    if (data != null) {
      if (data.getSourceInfo() != null) {
        return data.getSourceInfo().getCategory();
      } else if (data.getPlayInfo() != null) {
        return data.getPlayInfo().getPrivacyUrl();
      }
    }
    return "";
  }

  /**
   * data must not be null; returns the weight info's getIconUrl, the same value the install checks
   * above use for non-picture ads.
   */
  public static String getDownloadUrl(AdData data) {
    ContentInfo weightInfo = data.getWeightInfo();
    if (weightInfo != null) {
      return weightInfo.getIconUrl();
    } else {
      return "";
    }
  }

  /**
   * Branch order matters: templates 2, 5 and 6 or picture ads read the weight info title, template
   * 8 the slot info title, template 1 the source info id, and all others the weight info title
   * again. A picture ad with template 1 therefore takes the first branch; data must not be null.
   */
  public static String getTargetUrl(AdData data) {

    if (data.getTemplateType() == 2
        || data.getTemplateType() == 5
        || data.getTemplateType() == 6
        || data.isPicType()) {

      ContentInfo item = data.getWeightInfo();
      if (item != null) return item.getTitle();
    } else if (data.getTemplateType() == 8) {
      ContentInfo item = data.getAdSlotInfo();
      if (item != null) return item.getTitle();
    } else if (data.getTemplateType() == 1) {
      AdMonitorInfo montiorInfo = data.getSourceInfo();
      if (montiorInfo != null) return montiorInfo.getId();
    } else {
      ContentInfo item = data.getWeightInfo();
      if (item != null) return item.getTitle();
    }

    return "";
  }

  /**
   * Returns the first source-info impression URL when that list is non-empty; otherwise, even when
   * source info has an empty list, it falls back to play info's getAppDescription.
   */
  public static String getFirstImageUrl(AdData data) {
    if (data != null) {
      if (data.getSourceInfo() != null && data.getSourceInfo().getImpressionUrls() != null
          && data.getSourceInfo().getImpressionUrls().size() > 0) {
        return data.getSourceInfo().getImpressionUrls().get(0);
      } else if (data.getPlayInfo() != null) {
        return data.getPlayInfo().getAppDescription();
      }
    }
    return "";
  }

  /**
   * Tried in order: the weight info title when AdModelChecker.isValidAd accepts the ad, then the
   * source info id, then the play info permissions URL; the first branch dereferences weight info
   * without its own null check.
   */
  public static String getClickUrl(AdData data) {
    if (data != null) {
      if (AdModelChecker.isValidAd(data)) {
        return data.getWeightInfo().getTitle();
      } else if (data.getSourceInfo() != null) {
        return data.getSourceInfo().getId();
      } else if (data.getPlayInfo() != null) {
        return data.getPlayInfo().getPermissionsUrl();
      }
    }
    return "";
  }

  /**
   * Source info's getName wins over play info's getVersionName; an empty string comes back when
   * both are missing.
   */
  public static String getReportUrl(AdData data) {
    if (data != null) {
      if (data.getSourceInfo() != null) {
        return data.getSourceInfo().getName();
      } else if (data.getPlayInfo() != null) {
        return data.getPlayInfo().getVersionName();
      }
    }
    return "";
  }

  /**
   * True when play info is missing, or any of its permissions URL, privacy URL and description, or
   * the target link, is empty. The link comes from weight info for template 2 or 12 and for
   * picture or video ads, from slot info for template 8, and from getExtra otherwise. Unlike
   * getPackageName, templates 5 and 6 use getExtra unless isPicType or isVideoType holds; data
   * must not be null.
   */
  public static boolean isInfoIncomplete(AdData data) {
    int templateType = data.getTemplateType();
    AdAppDetail item = data.getPlayInfo();
    if (item == null) {
      return true;
    }
    String permissionUrl = item.getPermissionsUrl();
    String appPrivacyUrl = item.getPrivacyUrl();
    String appDescription = item.getAppDescription();

    String targetUrl = null;
    ContentInfo weightInfo = data.getWeightInfo();
    ContentInfo adSlotInfo = data.getAdSlotInfo();

    if (templateType == 2
        || data.isPicType()
        || data.isVideoType()
        || templateType == 12) {
      if (weightInfo != null) {
        targetUrl = weightInfo.getLinkUrl();
      } else {
        targetUrl = "";
      }
    } else if (templateType == 8) {
      if (adSlotInfo != null) {
        targetUrl = adSlotInfo.getLinkUrl();
      } else {
        targetUrl = "";
      }

    } else {
      targetUrl = data.getExtra();
    }

    return TextUtils.isEmpty(permissionUrl)
        || TextUtils.isEmpty(appPrivacyUrl)
        || TextUtils.isEmpty(targetUrl)
        || TextUtils.isEmpty(appDescription);
  }

  /**
   * True only for template 12 ads with a non-empty getAppName; null gives false.
   */
  public static boolean hasDeepLink(AdData ad) {
    if (ad != null) return ad.getTemplateType() == 12 && !TextUtils.isEmpty(ad.getAppName());
    return false;
  }

  /**
   * With a rating description, loads the drawable from it. Otherwise it compares text with two
   * decoded labels and loads the second default pair when text equals either label, else the first
   * pair. One of those labels comes from the same decrypt call as getActionText's default label.
   * getRatingDesc is evaluated twice, once to test and once to load.
   */
  public static Drawable getActionDrawable(Context context, AdData data, String text, int size) {
    return !TextUtils.isEmpty(getRatingDesc(data))
        ? AdImageUtil.loadDrawable(context, size, getRatingDesc(data))
        : !StringDecoder.decode(new byte[] {}, 139).equals(text)
                && !StringDecryptor.decrypt(new byte[] {}, 115).equals(text)
            ? AdImageUtil.loadDefaultDrawable(
                context,
                size,
                StringDecryptor.decrypt(new byte[] {}, 82),
                StringDecryptor.decrypt(new byte[] {}, 123))
            : AdImageUtil.loadDefaultDrawable(
                context,
                size,
                StringDecryptor.decrypt(new byte[] {}, 62),
                StringDecoder.decode(new byte[] {}, 191));
  }

  /**
   * Starts from viewInfo.getActionUrl and returns it unchanged for interactive, picture and
   * type-eight ads, and for any kind not covered by isNativeType. For native ads it chooses
   * between the creative's extra text, viewInfo.getButtonText and viewInfo.getIconUrl by install
   * state.
   */
  public static String getButtonText(Context context, AdData adData, AdViewInfo viewInfo) {
    if (context == null || adData == null || viewInfo == null) {
      return "";
    }
    String adButtonText = viewInfo.getActionUrl();
    if (adData.isInteractive() || adData.isPicType() || adData.isTypeEight()) {
      adButtonText = viewInfo.getActionUrl();
      return adButtonText;
    } else if (adData.isNativeType()) {
      boolean isInstalled = false;
      ContentInfo weightInfo = adData.getWeightInfo();
      if (weightInfo != null) {
        isInstalled = AdJumpHelper.isAppInstalled(context, weightInfo.getIconUrl());
      }
      if (!isInstalled && !adData.isPicType()) {
        CreativeInfo creativeInfo = adData.getCreative();
        // Extra text is used only when shouldShowVivoAd holds, the creative exists and its extra
        // text is non-empty; every other not-installed native case falls back to
        // viewInfo.getButtonText.
        if (shouldShowVivoAd(creativeInfo) && creativeInfo != null) {
          adButtonText = creativeInfo.getExtraString();
          if (TextUtils.isEmpty(adButtonText)) {
            adButtonText = viewInfo.getButtonText();
          }
        } else {
          adButtonText = viewInfo.getButtonText();
        }
      } else if (isInstalled) {
        // Installed apps take viewInfo.getIconUrl as the button text.
        adButtonText = viewInfo.getIconUrl();
      } else {
        adButtonText = viewInfo.getButtonText();
      }
    }
    return adButtonText;
  }

  /**
   * True only when SystemUtils.isVivoPhone() is true and the creative is null or has
   * isCloseButtonEnabled false; so a null creative still yields true, which is why callers add
   * their own null check.
   */
  public static boolean shouldShowVivoAd(CreativeInfo creativeInfo) {
    boolean isShow = true;
    if (creativeInfo == null) {
      return isShow && SystemUtils.isVivoPhone();
    }
    if (creativeInfo.isCloseButtonEnabled()) {
      isShow = false;
    }
    return isShow && SystemUtils.isVivoPhone();
  }

  /**
   * Chooses the adMaterials key from the ad kind: interactive ads use 3 when full screen else 2,
   * picture ads 4, type-eight ads 5, native ads 3 when full screen else 1, and all others 1. Null
   * arguments or a missing key give null. The interactive test comes first, so an ad that is both
   * interactive and picture type gets 2 or 3.
   */
  public static AdViewInfo getMaterialByType(
      AdData adData, HashMap<Integer, AdViewInfo> adMaterials) {
    if (adData == null || adMaterials == null) {
      return null;
    }
    if (adData.isInteractive()) {
      if (adData.isFullScreen()) {
        return adMaterials.get(3);
      } else {
        return adMaterials.get(2);
      }
    } else if (adData.isPicType()) {
      return adMaterials.get(4);
    } else if (adData.isTypeEight()) {
      return adMaterials.get(5);
    } else if (adData.isNativeType()) {
      if (adData.isFullScreen()) {
        return adMaterials.get(3);
      } else {
        return adMaterials.get(1);
      }
    } else {
      return adMaterials.get(1);
    }
  }

  /**
   * Adds one decoded key/value pair for a full-screen creative, or a different pair for an
   * interactive one. Full screen wins when both hold, nothing is added without a creative, and put
   * overwrites any entry already under that key.
   */
  public static void fillExtraParams(AdData data, Map<String, String> posIdMap) {
    if (data == null || posIdMap == null) return;
    CreativeInfo creative = data.getCreative();
    if (creative != null) {
      if (creative.isFullScreen()) {
        posIdMap.put(
            StringDecryptor.decrypt(new byte[] {}, 70), StringDecryptor.decrypt(new byte[] {}, 75));
      } else if (creative.isInteractive()) {
        posIdMap.put(
            StringDecryptor.decrypt(new byte[] {}, 89), StringDecoder.decode(new byte[] {}, 159));
      }
    }
  }

  /**
   * Only for the EXTRA model, returns the creative extra stored under adSourceType's code written
   * as a decimal string, and only when that value is a String; every other case gives an empty
   * string. For example, a code of 3 looks up the key "3".
   */
  public static String getExtraValue(
      AdData data, ReportEventType.AdModel adModel, ReportEventType.AdSourceType adSourceType) {
    if (adModel != ReportEventType.AdModel.EXTRA) return "";
    if (data == null) return "";
    CreativeInfo creative = data.getCreative();
    if (creative != null) {
      Map<String, Object> extras = creative.getExtras();
      if (extras != null && adSourceType != null) {
        Object topLabel = extras.get(String.valueOf(adSourceType.getCode()));
        if (topLabel instanceof String) return topLabel.toString();
      }
    }
    return "";
  }

  // The interstitial video screen: the ad's title (its video's, else its app's name), and whether
  // the ad's own button text replaces the SDK's (not where the creative shows its close button instead).
  public static String getTitle(AdData data) {
    if (data == null) return "";
    // An empty video title falls through to data.getAppName(), AdData's own method, not getAppName
    // in this class.
    if (data.getVideoInfo() != null && !TextUtils.isEmpty(data.getVideoInfo().getTitle())) {
      return data.getVideoInfo().getTitle();
    }
    return data.getAppName();
  }

  public static boolean isCustomButtonEnabled(CreativeInfo creativeInfo) {
    // Same close-button test as shouldShowVivoAd, but without the phone check, and false rather
    // than true for a null creative.
    return creativeInfo != null && !creativeInfo.isCloseButtonEnabled();
  }

  // The reward video screen: a playable ad, whose end card is its interactive page.
  public static boolean isPlayableAd(AdData data) {
    // Reads isInteractive from the creative, not the AdData.isInteractive used elsewhere in this
    // class.
    return data != null && data.getCreative() != null && data.getCreative().isInteractive();
  }
}
