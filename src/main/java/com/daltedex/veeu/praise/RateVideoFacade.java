/*
 * Static shortcuts that pass each rating call unchanged to the RateVideoDao singleton, so callers
 * need no instance.
 */
package com.daltedex.veeu.praise;

public class RateVideoFacade {
    public static void saveRating(String ctid,long curTime,int rating){
        RateVideoDao.getInstance().saveRating(ctid,curTime,rating);
    }

    public static boolean isRated(String ctid){
        return RateVideoDao.getInstance().isRated(ctid);
    }

    public static int getRating(String ctid){
        return  RateVideoDao.getInstance().getRating(ctid);
    }
}
