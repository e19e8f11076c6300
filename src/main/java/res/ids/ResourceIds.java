/*
 * Holds fixed lists of drawable resource ids; position in each array is the only ordering, so
 * reordering entries changes which image an index yields.
 */
package res.ids;

import com.fungis.hobby.vintner.R;

public final class ResourceIds {

    /**
     * Five nav icons in display order.
     */
    public static final int[] navIcons = {
            R.drawable.slide1_2,
            R.drawable.slide2_2,
            R.drawable.slide3_2,
            R.drawable.slide4_2,
            R.drawable.slide5_2
    };

    /**
     * Six banner images whose ids are not in numeric name order; index i yields the i-th listed
     * entry.
     */
    public static final int[] bannerIcons = {
            R.drawable.banner_3,
            R.drawable.banner_4,
            R.drawable.banner_5,
            R.drawable.banner_1,
            R.drawable.banner_6,
            R.drawable.banner_2
    };

    /**
     * Nine entries, so any index above 8 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] menuIcons = {
            R.drawable.game_1,
            R.drawable.game_2,
            R.drawable.game_3,
            R.drawable.game_4,
            R.drawable.game_5,
            R.drawable.game_7,
            R.drawable.game_8,
            R.drawable.game_9,
            R.drawable.game_10,
    };
}
