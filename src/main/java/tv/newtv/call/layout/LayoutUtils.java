/*
 * Builds fresh lists of RelativeLayout.LayoutParams that place video tiles on screen: a 2x2 grid,
 * a 3x3 grid, and a full-screen entry followed by a row of three fixed-size tiles. Every size and
 * margin goes through dip2px, so the layouts scale with screen density. The two grids keep a 10dp
 * outer margin and leave a 50dp strip free at the bottom. Grid lists are in row-major order,
 * top-left first, so a caller can match list index to tile position.
 */
package tv.newtv.call.layout;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.ALIGN_PARENT_TOP;
import static android.widget.RelativeLayout.CENTER_HORIZONTAL;

public class LayoutUtils {

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates. For example, 17dp
     * at density 1.5 gives 25.5 + 0.5 = 26.
     */
    public static int dip2px(Context context, float dpValue) {
        Resources r = context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        final float scale = dm.density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns four equal cells in the order top-left, top-right, bottom-left, bottom-right. At
     * density 1 on a 1920x1080 screen, each cell is (1920-20)/2 = 950 wide and (1080-20-50)/2 =
     * 505 high. The top row spans 10..515 and the bottom row spans 515..1020, so the cells touch
     * with no inner gutter.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid4Param(Context mContext, int mScreenWidth, int mScreenHeight) {
        int spaceVal = dip2px(mContext, 10);
        int bottomHeight = dip2px(mContext, 50);
        // Only the two outer margins are subtracted. Integer division drops any odd pixel.
        int mLayoutWidth = (mScreenWidth - 2 * spaceVal) / 2;
        int mLayoutHeight = (mScreenHeight - 2 * spaceVal - bottomHeight) / 2;
        ArrayList<RelativeLayout.LayoutParams> mLayoutParamList = new ArrayList<>();

        RelativeLayout.LayoutParams mainParam = new RelativeLayout.LayoutParams(mLayoutWidth, mLayoutHeight);
        mainParam.addRule(ALIGN_PARENT_LEFT);
        mainParam.addRule(ALIGN_PARENT_TOP);
        mainParam.topMargin = spaceVal;
        mainParam.leftMargin = spaceVal;

        RelativeLayout.LayoutParams mainParam1 = new RelativeLayout.LayoutParams(mLayoutWidth, mLayoutHeight);
        mainParam1.addRule(ALIGN_PARENT_RIGHT);
        mainParam1.addRule(ALIGN_PARENT_TOP);
        mainParam1.topMargin = spaceVal;
        mainParam1.rightMargin = spaceVal;


        RelativeLayout.LayoutParams mainParam2 = new RelativeLayout.LayoutParams(mLayoutWidth, mLayoutHeight);
        mainParam2.addRule(ALIGN_PARENT_LEFT);
        mainParam2.addRule(ALIGN_PARENT_BOTTOM);
        // The bottom row is anchored above the reserved bottom strip plus the outer margin.
        mainParam2.bottomMargin = bottomHeight + spaceVal;
        mainParam2.leftMargin = spaceVal;


        RelativeLayout.LayoutParams mainParam3 = new RelativeLayout.LayoutParams(mLayoutWidth, mLayoutHeight);
        mainParam3.addRule(ALIGN_PARENT_RIGHT);
        mainParam3.addRule(ALIGN_PARENT_BOTTOM);
        mainParam3.bottomMargin = bottomHeight + spaceVal;
        mainParam3.rightMargin = spaceVal;


        mLayoutParamList.add(mainParam);
        mLayoutParamList.add(mainParam1);
        mLayoutParamList.add(mainParam2);
        mLayoutParamList.add(mainParam3);

        return mLayoutParamList;
    }

    /**
     * Returns nine cells row by row, left to right. At density 1 on 1920x1080, each cell is 1900/3
     * = 633 wide and 1010/3 = 336 high. The top row spans 10..346 and the middle row 346..682. The
     * bottom row, measured up from 1020, spans 684..1020, so flooring leaves a 2px gap above it.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid9Param(Context mContext, int mScreenWidth, int mScreenHeight) {
        int spaceVal = dip2px(mContext, 10);
        int bottomHeight = dip2px(mContext, 50);
        int mLayoutWidth = (mScreenWidth - 2 * spaceVal) / 3;
        int mLayoutHeight = (mScreenHeight - 2 * spaceVal - bottomHeight) / 3;

        ArrayList<RelativeLayout.LayoutParams> mLayoutParamList = new ArrayList<>();

        RelativeLayout.LayoutParams mainParam = new RelativeLayout.LayoutParams(mLayoutWidth, mLayoutHeight);
        mainParam.addRule(ALIGN_PARENT_LEFT);
        mainParam.addRule(ALIGN_PARENT_TOP);
        mainParam.topMargin = spaceVal;
        mainParam.leftMargin = spaceVal;

        RelativeLayout.LayoutParams mainParam1 = new RelativeLayout.LayoutParams(mLayoutWidth, mLayoutHeight);
        // Centre-column cells are only centred horizontally and get no left or right margin.
        mainParam1.addRule(CENTER_HORIZONTAL);
        mainParam1.addRule(ALIGN_PARENT_TOP);
        mainParam1.topMargin = spaceVal;

        RelativeLayout.LayoutParams mainParam2 = new RelativeLayout.LayoutParams(mLayoutWidth, mLayoutHeight);
        mainParam2.addRule(ALIGN_PARENT_RIGHT);
        mainParam2.addRule(ALIGN_PARENT_TOP);
        mainParam2.topMargin = spaceVal;
        mainParam2.rightMargin = spaceVal;


        RelativeLayout.LayoutParams mainParam3 = new RelativeLayout.LayoutParams(mLayoutWidth, mLayoutHeight);
        mainParam3.addRule(ALIGN_PARENT_TOP);
        mainParam3.addRule(ALIGN_PARENT_LEFT);
        mainParam3.leftMargin = spaceVal;
        // A top margin of one cell height plus the outer margin puts the middle row directly under
        // the top row.
        mainParam3.topMargin = mLayoutHeight + spaceVal;

        RelativeLayout.LayoutParams mainParam4 = new RelativeLayout.LayoutParams(mLayoutWidth, mLayoutHeight);
        // With no vertical rule, RelativeLayout lays this cell out from the parent's top, so its
        // topMargin aligns it with the other middle-row cells.
        mainParam4.addRule(CENTER_HORIZONTAL);
        mainParam4.topMargin = mLayoutHeight + spaceVal;


        RelativeLayout.LayoutParams mainParam5 = new RelativeLayout.LayoutParams(mLayoutWidth, mLayoutHeight);
        mainParam5.addRule(ALIGN_PARENT_TOP);
        mainParam5.addRule(ALIGN_PARENT_RIGHT);
        mainParam5.rightMargin = spaceVal;
        mainParam5.topMargin = mLayoutHeight + spaceVal;


        RelativeLayout.LayoutParams mainParam6 = new RelativeLayout.LayoutParams(mLayoutWidth, mLayoutHeight);
        mainParam6.addRule(ALIGN_PARENT_LEFT);
        mainParam6.addRule(ALIGN_PARENT_BOTTOM);
        mainParam6.leftMargin = spaceVal;
        mainParam6.bottomMargin = bottomHeight + spaceVal;

        RelativeLayout.LayoutParams mainParam7 = new RelativeLayout.LayoutParams(mLayoutWidth, mLayoutHeight);
        mainParam7.addRule(CENTER_HORIZONTAL);
        mainParam7.addRule(ALIGN_PARENT_BOTTOM);
        mainParam7.bottomMargin = bottomHeight + spaceVal;


        RelativeLayout.LayoutParams mainParam8 = new RelativeLayout.LayoutParams(mLayoutWidth, mLayoutHeight);
        mainParam8.addRule(ALIGN_PARENT_RIGHT);
        mainParam8.addRule(ALIGN_PARENT_BOTTOM);
        mainParam8.rightMargin = spaceVal;
        mainParam8.bottomMargin = bottomHeight + spaceVal;


        mLayoutParamList.add(mainParam);
        mLayoutParamList.add(mainParam1);
        mLayoutParamList.add(mainParam2);
        mLayoutParamList.add(mainParam3);
        mLayoutParamList.add(mainParam4);
        mLayoutParamList.add(mainParam5);
        mLayoutParamList.add(mainParam6);
        mLayoutParamList.add(mainParam7);
        mLayoutParamList.add(mainParam8);

        return mLayoutParamList;
    }

    /**
     * Index 0 is a MATCH_PARENT entry. Indices 1 to 3 are tiles 207x114dp at a fixed 648dp from
     * the top, laid out left to right with a 20dp start and a 17dp gap; the list always holds four
     * entries. The tiles carry no alignment rules, so their margins position them from the
     * parent's top-left.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initFloatParamList(Context mContext, int mScreenWidth, int mScreenHeight) {
        ArrayList<RelativeLayout.LayoutParams> mLayoutParamList = new ArrayList<>();
        RelativeLayout.LayoutParams mMainParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mLayoutParamList.add(mMainParam);

        int spaceVal = dip2px(mContext, 20);
        int oftenSpace = dip2px(mContext, 17);
        int mainLayoutWidth = dip2px(mContext, 207);
        int mainLayoutHeight = dip2px(mContext, 114);
        for (int i = 0; i <= 2; i++) {
            RelativeLayout.LayoutParams floatParam = new RelativeLayout.LayoutParams(mainLayoutWidth, mainLayoutHeight);
            floatParam.topMargin = dip2px(mContext, 648);
            // Each term is converted on its own, so at density 1 the left margins are 20, 244 and
            // 468.
            floatParam.leftMargin = spaceVal + mainLayoutWidth * i + oftenSpace * i;
            mLayoutParamList.add(floatParam);
        }
        return mLayoutParamList;
    }
}
