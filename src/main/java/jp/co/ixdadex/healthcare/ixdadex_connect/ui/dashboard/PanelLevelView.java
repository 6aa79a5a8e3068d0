/*
 * Shows a main image and an optional sub image, both picked from a lookup table by panel type,
 * stage and level. Callers choose the type and stage with one of the setTypeN methods and the
 * level with setLevel. Each setter stores its value in the shared fields and then calls
 * updateImages, which asks getImgIds for a {main, sub} pair of resource ids. Because type starts
 * at 0, a setLevel call made before any setTypeN only stores the level, and that level is applied
 * once a type is set. An out-of-range type or stage leaves the images unchanged, while an
 * out-of-range level falls back to the stage's first entry.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class PanelLevelView extends LinearLayout {
    private static final String logTag = DebugLog.describeClass(PanelLevelView.class);

    private ImageView mainImage;
    private ImageView subImage;

    /**
     * First index into imgIdTable. The value 0 means no type has been chosen yet, and updateImages
     * draws nothing while it stays 0. The setters only ever assign 1 to 4.
     */
    @TypeViewPanel
    private int type = 0;
    /**
     * Second table index, passed in by callers without any check. getImgIds rejects any value
     * outside the chosen type's stage rows, which are 0..2 for types 1 and 2 and 0..1 for types 3
     * and 4.
     */
    private int stage = 0;
    /**
     * Third table index, kept as long to match setLevel and cast to int only after the range
     * check. Stage 0 and stage 1 rows have 13 entries (0..12), while stage 2 rows have only 4
     * (0..3).
     */
    private long level = 0;

    /**
     * パネル種別を格納する
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeViewPanel {
    }

    // Image table indexed by [type][stage][level] = {main image, sub image (-1: none)}
    private final int[][][][] imgIdTable = {
            {}, // 0
            // type1
            {
                    { // stage 0
                            {2131231247, 2131231187},
                            {2131231235, 2131231189},
                            {2131231236, 2131231189},
                            {2131231237, 2131231189},
                            {2131231238, 2131231190},
                            {2131231239, 2131231190},
                            {2131231240, 2131231190},
                            {2131231241, 2131231188},
                            {2131231242, 2131231188},
                            {2131231243, 2131231188},
                            {2131231244, 2131231191},
                            {2131231245, 2131231191},
                            {2131231246, 2131231191}
                    },
                    { // stage 1
                            {2131231257, 2131231192},
                            {2131231257, 2131231192},
                            {2131231257, 2131231192},
                            {2131231257, 2131231192},
                            {2131231248, 2131231194},
                            {2131231249, 2131231194},
                            {2131231250, 2131231194},
                            {2131231251, 2131231193},
                            {2131231252, 2131231193},
                            {2131231253, 2131231193},
                            {2131231254, 2131231195},
                            {2131231255, 2131231195},
                            {2131231256, 2131231195}
                    },
                    { // stage 2
                            {2131231257, 2131231187},
                            {2131231250, 2131231189},
                            {2131231253, 2131231190},
                            {2131231256, 2131231188}
                    }
            },
            // type2
            {
                    { // stage 0
                            {2131231247, 2131231187},
                            {2131231237, 2131231189},
                            {2131231237, 2131231189},
                            {2131231237, 2131231189},
                            {2131231240, 2131231190},
                            {2131231240, 2131231190},
                            {2131231240, 2131231190},
                            {2131231243, 2131231188},
                            {2131231243, 2131231188},
                            {2131231243, 2131231188},
                            {2131231246, 2131231191},
                            {2131231246, 2131231191},
                            {2131231246, 2131231191}
                    },
                    { // stage 1
                            {2131231257, 2131231192},
                            {2131231257, 2131231192},
                            {2131231257, 2131231192},
                            {2131231257, 2131231192},
                            {2131231250, 2131231194},
                            {2131231250, 2131231194},
                            {2131231250, 2131231194},
                            {2131231253, 2131231193},
                            {2131231253, 2131231193},
                            {2131231253, 2131231193},
                            {2131231256, 2131231195},
                            {2131231256, 2131231195},
                            {2131231256, 2131231195}
                    },
                    { // stage 2
                            {2131231257, 2131231187},
                            {2131231250, 2131231189},
                            {2131231253, 2131231190},
                            {2131231256, 2131231188}
                    }
            },
            // type3
            {
                    { // stage 0
                            {2131231732, -1},
                            {2131231258, -1},
                            {2131231258, -1},
                            {2131231258, -1},
                            {2131231259, -1},
                            {2131231259, -1},
                            {2131231259, -1},
                            {2131231260, -1},
                            {2131231260, -1},
                            {2131231260, -1},
                            {2131231261, -1},
                            {2131231261, -1},
                            {2131231261, -1}
                    },
                    { // stage 1
                            {2131231257, 2131231192},
                            {2131231257, 2131231192},
                            {2131231257, 2131231192},
                            {2131231257, 2131231192},
                            {2131231250, 2131231194},
                            {2131231250, 2131231194},
                            {2131231250, 2131231194},
                            {2131231253, 2131231193},
                            {2131231253, 2131231193},
                            {2131231253, 2131231193},
                            {2131231256, 2131231195},
                            {2131231256, 2131231195},
                            {2131231256, 2131231195}
                    }
            },
            // type4
            {
                    { // stage 0
                            {2131231732, 2131231187},
                            {2131231258, 2131231189},
                            {2131231258, 2131231189},
                            {2131231258, 2131231189},
                            {2131231259, 2131231190},
                            {2131231259, 2131231190},
                            {2131231259, 2131231190},
                            {2131231260, 2131231188},
                            {2131231260, 2131231188},
                            {2131231260, 2131231188},
                            {2131231261, 2131231191},
                            {2131231261, 2131231191},
                            {2131231261, 2131231191}
                    },
                    { // stage 1
                            {2131231257, 2131231192},
                            {2131231257, 2131231192},
                            {2131231257, 2131231192},
                            {2131231257, 2131231192},
                            {2131231250, 2131231194},
                            {2131231250, 2131231194},
                            {2131231250, 2131231194},
                            {2131231253, 2131231193},
                            {2131231253, 2131231193},
                            {2131231253, 2131231193},
                            {2131231256, 2131231195},
                            {2131231256, 2131231195},
                            {2131231256, 2131231195}
                    }
            }
    };
    /**
     * Inflating with this view as the root attaches the layout's children directly to this view.
     * The two findViewById lookups can therefore resolve both image views before any setter runs.
     */
    public PanelLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View convertView = LayoutInflater.from(context).inflate(2131558564, this);
        mainImage = convertView.findViewById(2131362985);
        subImage = convertView.findViewById(2131362976);
    }

    /**
     * Does nothing while type is 0, and leaves both images as they are when getImgIds returns
     * null. A sub id of -1, or any value not above 0, hides the sub image with GONE so it takes no
     * space. Otherwise the sub image is set and made visible again, because an earlier type-3
     * entry may have hidden it.
     */
    private void updateImages() {
        if (type > 0) {
            int[] imgIds = getImgIds();
            if (imgIds != null) {
                mainImage.setImageResource(imgIds[0]);
                if (imgIds[1] > 0) {
                    subImage.setImageResource(imgIds[1]);
                    subImage.setVisibility(View.VISIBLE);
                } else {
                    subImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Checks each index against the real lengths of the nested arrays, not against fixed counts,
     * so the different stage counts per type are handled. Example: setType3(2) finds only 2 stage
     * rows for type 3, logs an error and returns null. setType1(2) with level 7 finds 4 entries,
     * so 7 ≥ 4, logs a warning and returns entry [1][2][0]. The empty row at index 0 is never
     * reached because type <= 0 is rejected first.
     */
    private int[] getImgIds() {
        if (type <= 0 || type >= imgIdTable.length) {
            DebugLog.logErrorMessage(logTag, "getImgIds()" + " Out of range! mType:" + type);
            return null;
        }
        if (stage < 0 || stage >= imgIdTable[type].length) {
            DebugLog.logErrorMessage(logTag, "getImgIds()" + " Out of range! mStage:" + stage);
            return null;
        }
        if (level < 0 || level >= imgIdTable[type][stage].length) {
            DebugLog.logWarning(logTag, "getImgIds()" + " Out of range! mLevel:" + level);
            // A bad level is only a warning. The first entry exists in every stage row, so the
            // panel still shows an image instead of keeping stale ones.
            return imgIdTable[type][stage][0];
        }
        // The int cast cannot truncate here, because level has already been bounded by the row
        // length.
        return imgIdTable[type][stage][(int) level];
    }

    /**
     * Each setTypeN keeps the stored level, so changing type or stage redraws with whatever level
     * was set last. Type 3 stage 0 entries carry -1 as the sub id, so the sub image is hidden for
     * that stage.
     */
    public void setType3(int stage) {
        this.type = 3;
        this.stage = stage;
        updateImages();
    }

    /**
     * Same flow as setType3, but every entry of type 4 has a sub image. Only stages 0 and 1 exist.
     */
    public void setType4(int stage) {
        this.type = 4;
        this.stage = stage;
        updateImages();
    }

    /**
     * Type 2 repeats one main image across each group of three levels, whereas type 1 steps
     * through a distinct image per level. Stages 0..2 exist.
     */
    public void setType2(int stage) {
        this.type = 2;
        this.stage = stage;
        updateImages();
    }

    /**
     * Type 1 has three stages. Stage 2 holds only four levels, so levels 4..12 fall back to entry
     * 0 there.
     */
    public void setType1(int stage) {
        this.type = 1;
        this.stage = stage;
        updateImages();
    }

    /**
     * Redraws at once using the stored type and stage. Negative or too-large levels use entry 0,
     * as getImgIds does.
     */
    public void setLevel(long level) {
        this.level = level;
        updateImages();
    }
}
