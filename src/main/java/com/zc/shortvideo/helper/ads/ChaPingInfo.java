/*
 * Data holder for one interstitial ad: display text, a download flag, the source platform and the
 * SDK ad object that was loaded. Its Parcelable form carries only the six text and flag fields, so
 * the SDK ad objects are null after a parcel round trip.
 */
package com.zc.shortvideo.helper.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.io.Serializable;

public class ChaPingInfo implements Serializable, Parcelable {

    public String imageUrl="";
    public String iconUrl="";
    public String title="";
    public String content="";
    public boolean isDownload;
    public String platfrom="";
    //穿山甲
    public TTInteractionAd ttInteractionAd;
    public TTNativeExpressAd ttNativeExpressAd;
    //广点通
    public UnifiedInterstitialAD interstitialAD;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. The boolean travels
        // as one byte, 1 for true and 0 for false.
        dest.writeString(this.imageUrl);
        dest.writeString(this.iconUrl);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeByte(this.isDownload ? (byte) 1 : (byte) 0);
        dest.writeString(this.platfrom);
    }

    public ChaPingInfo() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; any nonzero byte means true.
     */
    protected ChaPingInfo(Parcel in) {
        this.imageUrl = in.readString();
        this.iconUrl = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.isDownload = in.readByte() != 0;
        this.platfrom = in.readString();
    }

    public static final Creator<ChaPingInfo> CREATOR = new Creator<ChaPingInfo>() {
        @Override
        public ChaPingInfo createFromParcel(Parcel source) {
            return new ChaPingInfo(source);
        }

        @Override
        public ChaPingInfo[] newArray(int size) {
            return new ChaPingInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
