/*
 * Picks a reward ad template for an ad by asking each template class in a fixed order whether it
 * can handle the ad, and stops at the first match. resolveType returns only that template's type
 * number, while create builds the template object for an activity. The two methods check templates
 * in different orders, so they can pick different templates for the same ad.
 */
package com.bytedance.sdk.openadsdk.core.component.reward.template;

import com.bytedance.sdk.openadsdk.core.component.reward.activity.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;

public class RewardTemplateFactory {
  // Returns the type of the first template that can handle the ad, or -1 if none can.
  public static int resolveType(AdInfo adInfo) {
    // The first match wins, so an ad accepted by several templates gets the earliest one's type,
    // and BasicTemplate only catches ads that no template above it accepts.
    if (VideoTemplate.canHandle(adInfo)) {
      return VideoTemplate.getTemplateType(adInfo);
    }
    if (HtmlTemplate.canHandle(adInfo)) {
      return HtmlTemplate.getTemplateType(adInfo);
    }
    if (ImageTemplate.canHandle(adInfo)) {
      return ImageTemplate.getTemplateType(adInfo);
    }
    if (FullScreenTemplate.canHandle(adInfo)) {
      return FullScreenTemplate.getTemplateType(adInfo);
    }
    if (SplashTemplate.canHandle(adInfo)) {
      return SplashTemplate.getTemplateType(adInfo);
    }
    if (InteractTemplate.canHandle(adInfo)) {
      return InteractTemplate.getTemplateType(adInfo);
    }
    if (EndCardTemplate.canHandle(adInfo)) {
      return EndCardTemplate.getTemplateType(adInfo);
    }
    if (GifTemplate.canHandle(adInfo)) {
      return GifTemplate.getTemplateType(adInfo);
    }
    if (BasicTemplate.canHandle(adInfo)) {
      return BasicTemplate.getTemplateType(adInfo);
    }
    return -1;
  }

  public static RewardTemplate create(TTBaseVideoActivity activity, AdInfo adInfo) {
    // PlayableTemplate is checked first and is the only check that also takes the activity.
    // HtmlTemplate then comes before VideoTemplate, the reverse of resolveType's order.
    if (PlayableTemplate.canHandle(activity, adInfo)) {
      return new PlayableTemplate(activity, adInfo);
    }
    if (HtmlTemplate.canHandle(adInfo)) {
      return new HtmlTemplate(activity, adInfo);
    }
    if (VideoTemplate.canHandle(adInfo)) {
      return new VideoTemplate(activity, adInfo);
    }
    if (ImageTemplate.canHandle(adInfo)) {
      return new ImageTemplate(activity, adInfo);
    }
    if (FullScreenTemplate.canHandle(adInfo)) {
      return new FullScreenTemplate(activity, adInfo);
    }
    if (SplashTemplate.canHandle(adInfo)) {
      return new SplashTemplate(activity, adInfo);
    }
    if (InteractTemplate.canHandle(adInfo)) {
      return new InteractTemplate(activity, adInfo);
    }
    if (EndCardTemplate.canHandle(adInfo)) {
      return new EndCardTemplate(activity, adInfo);
    }
    if (GifTemplate.canHandle(adInfo)) {
      return new GifTemplate(activity, adInfo);
    }
    if (BasicTemplate.canHandle(adInfo)) {
      return new BasicTemplate(activity, adInfo);
    }
    // Null means no template matched, so callers must check for it before use.
    return null;
  }
}
