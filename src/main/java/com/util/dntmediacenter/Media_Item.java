/*
 * ActiveAndroid model for one film, stored as a row of the MovieTimePlus table. The fifteen text
 * columns hold the values read from the feed, and two int columns mark the row as a favorite or
 * history entry.
 */
package com.util.dntmediacenter;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "MovieTimePlus")
public class Media_Item extends Model implements Serializable {

	@Column(name = "movieId")
	public String movieId;
	@Column(name = "title")
	public String title;
	@Column(name = "des")
	public String des;
	@Column(name = "rate")
	public String rate;
	@Column(name = "director")
	public String director;
	@Column(name = "imageUrl")
	public String imageUrl;
	@Column(name = "videoUrl")
	public String videoUrl;
	@Column(name = "videoLength")
	public String videoLength;
	@Column(name = "runningTime")
	public String runningTime;
	@Column(name = "genre")
	public String genre;
	@Column(name = "country")
	public String country;
	@Column(name = "category")
	public String category;
	@Column(name = "imdb")
	public String imdb;
	@Column(name = "imdb_url")
	public String imdb_url;
	@Column(name = "viewer")
	public String viewer;

	/**
	 * Used as a 1/0 flag by MediaQuery; rows with 0 are removed by Media_UpdateService on each
	 * refresh, so a value of 1 keeps a row.
	 */
	@Column(name = "is_favorite")
	public int is_favorite;
	@Column(name = "is_history")
	public int is_history;

	/**
	 * ActiveAndroid builds loaded rows through this no-argument constructor.
	 */
	public Media_Item() {
		super();
	}

	/**
	 * Leaves both flags at 0; MediaXmlParser.readFilm passes the values in this exact order.
	 */
	public Media_Item(String movieId, String title, String des, String rate,
			String director, String imageUrl, String videoUrl,
			String videoLength, String runningTime, String genre,
			String country, String category, String imdb, String imdb_url,
			String viewer) {
		super();
		this.movieId = movieId;
		this.title = title;
		this.des = des;
		this.rate = rate;
		this.director = director;
		this.imageUrl = imageUrl;
		this.videoUrl = videoUrl;
		this.videoLength = videoLength;
		this.runningTime = runningTime;
		this.genre = genre;
		this.country = country;
		this.category = category;
		this.imdb = imdb;
		this.imdb_url = imdb_url;
		this.viewer = viewer;

	}
}
