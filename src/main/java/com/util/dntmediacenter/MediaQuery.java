/*
 * Static ActiveAndroid queries over Media_Item rows, filtered by movie id and by the 1/0 favorite
 * and history flags, each list sorted by runningTime, highest first.
 */
package com.util.dntmediacenter;

import com.activeandroid.query.Select;

import java.util.List;

public class MediaQuery {

	/**
	 * runningTime is a String column, so the descending order compares text, e.g. "9" sorts before
	 * "10".
	 */
	public static List<Media_Item> findByMovieId(String movieid){
		return new Select().from(Media_Item.class)
		.where("movieId = ?", movieid)
		.orderBy("runningTime desc").execute();

	}
	
	public static List<Media_Item> findFavoritesByMovieId(String movieid){
		return new Select().from(Media_Item.class)
		.where("movieId = ? and is_favorite = ?", movieid, 1)
		.orderBy("runningTime desc").execute();

	}
	
	public static List<Media_Item> findHistoryByMovieId(String movieid){
		return new Select().from(Media_Item.class)
		.where("movieId = ? and is_history = ?", movieid, 1)
		.orderBy("runningTime desc").execute();

	}
		
	
	public static List<Media_Item> findFavorites(){
		return new Select().from(Media_Item.class)
		.where("is_favorite = ?",1)
		.orderBy("runningTime desc").execute();

	}
	
	/**
	 * Media_UpdateService uses this list to delete stored non-favorite items before saving a fresh
	 * feed.
	 */
	public static List<Media_Item> findNotFavorites(){
		return new Select().from(Media_Item.class)
		.where("is_favorite = ?",0)
		.orderBy("runningTime desc").execute();

	}

}
