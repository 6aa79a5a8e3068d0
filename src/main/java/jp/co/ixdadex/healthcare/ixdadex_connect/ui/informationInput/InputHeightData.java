/*
 * Keeps one height in three forms at once (cmValue, ftValue and the ft-in array ftInValue) along
 * with the active unit code, and answers getValue, getMin and getMax for that unit. setValue is
 * the single place where the three forms are kept in step: it converts the given value into each
 * unit through ConvertDataUtil. load must run first; it picks the unit from app setting 1 or the
 * regional config, stores the per-unit HeightInputInfo map, and seeds the value with that unit's
 * minimum height or the app default. setText turns user text into a rounded number and passes it
 * on to setValue.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import android.util.SparseArray;

import java.util.Arrays;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.HeightInputInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UserInputRestrictInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;

/**
 * 身長入力データ管理を行うクラス。
 *
 */
public class InputHeightData {

    /**
     * Along with ftValue and ftInValue, only setValue and setText update this field, so the three
     * always describe the same height.
     */
    public float cmValue = 0;
    public float ftValue = 0;
    /**
     * Holds {ft, in, flag}; toFloatValue adds one inch when the flag is above 1.
     */
    public int[] ftInValue = new int[3];
    public int unit;

    /**
     * Maps a unit code to its HeightInputInfo. It is null until load runs, so calling getMin or
     * getMax before load fails.
     */
    private SparseArray infos;

    /**
     * Ft-In単位のデータを「ft.in」形式のFt単位の値に変換します
     * @param ftinValue 変換対象のFt-In単位データ 要素0がft、要素1がin、要素2が1より大きい場合はinを繰り上げる
     * @return Ft単位 (入力データが{0,0,0}の場合は0.0が返る)
     */
    public static float toFloatValue(int[] ftinValue) {
        StringBuffer stringBuffer = new StringBuffer();
        float value = 0.0F;
        int[] zerofourthide = new int[3];

        // An all-zero array skips the formatting and returns 0.0.
        if (!Arrays.equals(ftinValue, zerofourthide)) {
            int ft = ftinValue[0];
            int in = ftinValue[1];
            // Example {5, 11, 2}: in becomes 12, so the next step carries it to ft=6, in=0, and
            // the result is "6.00", which parses to 6.0.
            if (ftinValue[2] > 1) {
                in++;
            }
            if (in == 12) {
                ft++;
                in = 0;
            }
            stringBuffer.append(ft);
            stringBuffer.append('.');

            // Inches are padded to two digits so that {5, 3, 0} gives 5.03 rather than 5.3.
            if (in < 10) {
                stringBuffer.append('0');
            }

            stringBuffer.append(in);
            value = Float.parseFloat(stringBuffer.toString());
        }
        return value;
    }

    /**
     * 「ft.in」形式のFt単位の値をFt-In単位に変換します。
     * @param feetinch Ft単位のデータ
     * @return ft-inch単位のデータ {ft, in, 0}
     */
    public static int[] toFeetInches(float feetinch) {
        // Reverses toFloatValue by reading the decimal text: for example, 5.03f gives "5.03" and
        // the result is {5, 3, 0}.
        StringBuffer stringBuffer = new StringBuffer(Float.toString(feetinch));
        int[] ftinch = {0, 0, 0};
        int count_pos =0;

        // Feet come only from the first character; the first digit after '.' then takes the whole
        // remaining substring as inches and ends the loop.
        for (int loop = 0; loop < stringBuffer.length(); loop++) {
            if (stringBuffer.charAt(loop) == '.') {
            } else {
                if (count_pos != 0) {
                    // Float.toString drops trailing zeros, so 10 inches (5.10) prints as "5.1".
                    // Text "1" therefore means 10, while "01" means 1.
                    if (Integer.parseInt(stringBuffer.substring(loop)) == 1) {
                        if (stringBuffer.substring(loop).equals("01")) {
                            ftinch[1] = 1;
                        } else if (stringBuffer.substring(loop).equals("1")){
                            ftinch[1] = 10;
                        }
                    } else {
                        ftinch[1] = Integer.parseInt(stringBuffer.substring(loop));
                    }
                    ftinch[2] = 0;
                    break;
                }
                ftinch[0] = Integer.parseInt(stringBuffer.substring(loop, loop+1));
                count_pos++;
            }
        }
        return ftinch;
    }

    /**
     * 現在有効化されている単位の身長値を返します。
     * @return 身長 単位が不正な場合は-1が返る
     */
    public float getValue() {
        // In unit 4160 the value is rebuilt from ftInValue each call rather than stored as a
        // float.
        switch(unit) {
            case 4098:
                return cmValue;
            case 4128:
                return ftValue;
            case 4160:
                return toFloatValue(ftInValue);
            default:
                DebugLog.logDebugLogcat(" height unit error");
                return -1;
        }
    }

    /*
     * 現在の単位での身長の下限を返します。
     * @return min 現在の単位での身長の下限
     * @see jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil#getLowerHeightLimit(HeightInputInfo)
     */
    public float getMin() {
        // The config entry for the current unit is passed on as is, even when the map has no entry
        // for it.
        HeightInputInfo heightinputinfo = (HeightInputInfo) infos.get(unit);
        return UnitConvertUtil.getLowerHeightLimit(heightinputinfo);
    }

    /*
     * 現在の単位での身長の上限を返します。
     * @return max 現在の単位での身長の上限
     * @see jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil#getDefaultHeightLimit(HeightInputInfo)
     */
    public float getMax() {
        HeightInputInfo heightinputinfo = (HeightInputInfo) infos.get(unit);
        return UnitConvertUtil.getDefaultHeightLimit(heightinputinfo);
    }

    /**
     * 現在設定されている単位を返します。
     * @return unit 単位
     */
    public int getUnit() {
        return unit;
    }

    /**
     * 設定単位での身長を設定します。
     * @param value 設定する身長データ
     * @param heightUnit 設定される身長データの単位
     */
    public void setValue(float value, int heightUnit) {
        // All three fields are derived from the one input. The 4160 conversion yields the ft.in
        // float form, which toFeetInches splits into the array.
        this.unit = heightUnit;
        cmValue = ConvertDataUtil.convertHeight(value, heightUnit, 4098);
        ftValue = ConvertDataUtil.convertHeight(value, heightUnit, 4128);
        ftInValue = toFeetInches(ConvertDataUtil.convertHeight(value, heightUnit, 4160));
    }

    /**
     * データを読み込みます。
     * @see DataUtil#getAppSettingValue(int)
     * @see DataUtil#getDefaultUnitValue(int)
     */
    public void load() {
        UserInputRestrictInfo userinputrestrictinfo = ConfigManager.getInstance().getRegionalConfig().getUserInputRestrictInfo();
        // A value of -1 means no unit is saved in app setting 1, so the regional restrict type is
        // used instead.
        this.unit = DataUtil.getAppSettingValue(1);
        if (unit == -1) {
            unit = userinputrestrictinfo.getRestrictType();
        }
        // This map is read both for the starting value below and later by getMin and getMax.
        infos = userinputrestrictinfo.getRestrictValues();

        float h;
        //現在の単位の身長情報があればその値を、なければアプリのデフォルト値を使用する。
        if ((this.infos != null) && (this.infos.get(unit) != null)) {
            //国別コンフィグから取得
            h = ((HeightInputInfo)infos.get(unit)).getMinimumHeight();
        } else {
            //アプリのデフォルト値から取得
            h = DataUtil.getDefaultUnitValue(unit);
        }

        //基本設定のデータをセット
        setValue(h, unit);
    }

	/**
	 * 引数から身長値を格納します。
	 * @param height_cm 格納したい現在の単位での身長の文字列
	 */
    public void setText(String height_cm) {
        // Empty text or a leading '.' zeroes cm, ft and ftInValue; unit keeps its previous value.
        if ((height_cm.length() == 0) || (height_cm.startsWith("."))) {
            // All three forms are zeroed together so that they still agree.
            cmValue = 0.0F;
            ftValue = 0.0F;
            ftInValue = new int[3];
        } else {
            // Non-numeric text throws NumberFormatException.
            float value = Float.parseFloat(height_cm.toString());
            // Text in unit 4160 is in ft.in form, so it uses rounding arguments that differ from
            // those for the other units.
            if (this.unit == 4160) {
                value = DataUtil.roundFloat(value, 1, 2);
            } else {
                value = DataUtil.roundFloat(value, 3, 1);
            }
            setValue(value,unit);
        }
    }

	/**
	 * 身長単位の設定を行います。
	 * @param selectedUnit 設定したい単位
	 */
    public void setUnit(int selectedUnit) {
        // Only the code changes; because setValue has already filled every field, getValue simply
        // returns a different stored form.
        this.unit = selectedUnit;
    }
}
