/*
 * Keeps a stride length in two units (cmValue and inValue) together with the active unit code, and
 * returns the value or the config limits for that unit. load sets the unit to 4098 only when the
 * regional restrict type is 4098, and to 4144 otherwise. It then reads the stride-limit and height
 * maps and seeds the stride as 45% of a height, which setValue converts into both fields. setText
 * parses and rounds text, then goes through setValue in the same way.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import android.util.SparseArray;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.HeightInputInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.StrideInputInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UserInputRestrictInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 歩幅入力データの管理を行うクラスです。
 * 現在の単位と、各単位(cm,in)の歩幅データを保持し、
 * 現在の単位に対応したデータを返す。
 *
 */
public class InputStrideData {

    /**
     * Both fields are written only by setValue, or zeroed together by setText, so they stay in
     * step.
     */
    public float cmValue = 0;
    public float inValue = 0;
    public int unit;
    /**
     * Maps a unit code to its StrideInputInfo and is read by getMin and getMax. It is null until
     * load runs.
     */
    private SparseArray strideInfos;
    /**
     * Holds height info per unit and is used only by load to seed the starting stride.
     */
    private SparseArray heightInfos;

    /**
     * 現在選択されている単位の歩幅値を取得する
     * 
     * 現在選択されている単位に従って、CM or Inchの歩幅の値を返す。<br>
     * 単位が不正な場合は、エラーログを出力し、「-1」を返す.
     * 
     * @return 歩幅値(単位がCM or Inの場合) 単位が不正(CMでもInchでもない)場合は「-1」を返す
     */
    public float getValue() {
    	// -1 is kept when the unit matches neither case.
    	float returnValue = -1;
        switch(unit) {
            case 4098:
                returnValue = cmValue;
                break;
            case 4144:
                returnValue = inValue;
                break;
            default:
                DebugLog.logDebugLogcat(" Stride unit error");
                break;
        }
        return returnValue;
    }

    /**
     * 現在の単位における歩幅の下限値を取得します。
     * 
     * 現在選択されている単位に従って、その単位における歩幅の最小値を取得<br>
     * ただし、現在の単位の歩幅情報が存在しない場合（nullの場合）、「-1」が返却される。<br>
     * 
     * @return 歩幅の最小値 存在しない場合は、「-1」
     */
    public float getMin() {
        // Uses getStrideLength of the current unit's entry as the lower limit.
        StrideInputInfo info = (StrideInputInfo) strideInfos.get(unit);
        if (info != null) {
            return info.getStrideLength();
        } else {
        	return -1;
        }
    }

    /**
     * 現在の単位における歩幅の上限値を取得します。
     * 
     * 現在選択されている単位に従って、その単位における歩幅の上限値を取得<br>
     * ただし、現在の単位の歩幅情報が存在しない場合（nullの場合）、「-1」が返却される。<br>
     * 
     * @return 歩幅の最大値 存在しない場合は「-1」を返す
     */
    public float getMax() {
        // Uses getStrideWidth of the same entry as the upper limit.
        StrideInputInfo info = (StrideInputInfo) strideInfos.get(unit);
        if (info != null) {
            return info.getStrideWidth();
        } else {
        	return -1;
        }
    }

    /**
     * 単位取得
     * 
     * 現在選択されている単位を取得します。
     * 
     * @return 単位を数値にて返す
     */
    public int getUnit() {
        return unit;
    }

    /**
     * 歩幅データ設定
     * 
     * 引数にて受け取った指定単位の歩幅値から、CM・Inchそれぞれの歩幅値を設定する。<br>
     * 
     * @param value
     * 			 引数 value の歩幅値
     * @param unit
     * 			 引数 unit の単位指定(CM or Inch)
     * @see ConvertDataUtil#convertLength(float, int, int)
     */
    public void setValue(float value, int unit) {
        this.unit = unit;
        // Both fields are converted from the same input, so switching between the two units needs
        // no further conversion.
        cmValue = ConvertDataUtil.convertHeight(value, unit, 4098);
        inValue = ConvertDataUtil.convertHeight(value, unit, 4144);
    }

    /**
     * データーの読み込み
     * 
     * 国別コンフィグの単位がCMの場合はCM、それ以外はInchを単位とし、<br>
     * 身長の45%を歩幅の初期値として設定する。<br>
     * 身長は国別コンフィグの身長情報があればそこから、なければアプリのデフォルト値から取得する。<br>
     * 
     * @see DataUtil#getDefaultUnitValue(int)
     * @see UserInputRestrictInfo#getRestrictType()
     * @see HeightInputInfo#getMinimumHeight()
     */
    public void load() {
        UserInputRestrictInfo userinputrestrictinfo = ConfigManager.getInstance().getRegionalConfig().getUserInputRestrictInfo();

        // Any restrict type other than 4098 falls back to 4144.
        if (userinputrestrictinfo.getRestrictType() == 4098) {
			this.unit = 4098;
		} else {
			this.unit = 4144;
		}

        strideInfos = userinputrestrictinfo.getRestrictList();
        heightInfos = userinputrestrictinfo.getRestrictValues();

        float h = 0;

        if (this.heightInfos != null) {
            //国別コンフィグから取得
            h = ((HeightInputInfo) heightInfos.get(unit)).getMinimumHeight();
            // Together with the next line this takes 45%: for example, 150 × 45 = 6750, and 6750 ×
            // 0.01 = 67.5.
            h *= 45;
            h *= Math.pow(10, (-2));
        }
        else {
            //アプリのデフォルト値から取得
            h = DataUtil.getDefaultUnitValue(unit);
            // The same 45% scaling is applied to the app default height.
            h *= 45;
            h *= Math.pow(10, (-2));
        }
        //基本設定のデータをセット
        setValue(h, unit);
    }

    /**
     * データの型式変換
     * 
     * 指定する単位(インチ or センチメートル)に従って、
     * 受け取った文字列で構成されるデータを丸めて設定する
     * 
     * @param godata
     * 		指定する文字列
     * @see DataUtil#roundFloat(float, int, int)
     */
    public void setText(String godata) {

    	// Empty text or a leading '.' zeroes both fields and leaves the unit unchanged.
    	if ((godata.length() == 0) || (godata.startsWith("."))) {
			this.cmValue = 0f;
			this.inValue = 0f;
		} else {
			// Non-numeric text throws NumberFormatException.
			float value = Float.parseFloat(godata.toString());
			// Unit 4144 uses rounding arguments that differ from those for the other units.
			if (this.unit == 4144) {
				value = DataUtil.roundFloat(value, 3, 2);
			} else {
				value = DataUtil.roundFloat(value, 3, 1);
			}
			this.setValue(value,this.unit);
		}
    }

    /**
     * 単位設定
     * 
     * 引数にて受け取った単位を、単位設定する。
     * 
     * @param unit_setting
     * 		単位(CM or Inch)
     */
    public void setUnit(int unit_setting) {
        // Only the code changes; getValue then returns the other field, which setValue has already
        // converted.
        this.unit = unit_setting;
    }
}
