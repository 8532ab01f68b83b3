/*
 * Tests single parts outside their screens. These are the poster ImageLoader with its cache and
 * placeholders, the list adapters' rows, MediaQuery over stored films, MediaXmlParser on catalogue
 * XML and the AnimatorProxy view transform. The loader test counts open descriptors under the
 * cache directory through /proc. It also serves a half-finished HTTP reply from a local socket to
 * check a broken download.
 */
package com.dntmediacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.internal.nineoldandroids.view.animation.AnimatorProxy;
import com.base.dntmediacenter.MainActivity;
import com.base.dntmediacenter.MediaSearch;
import com.seltavel.dntmediacenter.MediaListAdapterListView;
import com.tool.dntmediacenter.ListAdapter;
import com.tool.dntmediacenter.MediaAdapter;
import com.util.dntmediacenter.ImageLoader;
import com.util.dntmediacenter.MediaQuery;
import com.util.dntmediacenter.MediaXmlParser;
import com.util.dntmediacenter.Media_Item;
import com.zalrevan.dntmediacenter.MediaFavListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

	@Test
	public void posterIsDownloadedOnceCachedScaledAndShownWithThePlaceholderWhileLoading() throws Exception {
		// The loader keeps one instance in the static field instance; clearing it gives this test
		// a new loader rather than one left by an earlier test.
		ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageLoader loader = ImageLoader.getInstance(activity);
		ImageView poster = new ImageView(activity);
		String url = "http://media.example/catalog/poster02.png";
		// The placeholder is set as the background at once, and the bitmap arrives later as the
		// image drawable; for a size argument of 100 it comes back 100 wide and 150 high.
		loader.display(url, poster, R.drawable.ic_loading_image_default, null, 100);
		assertEquals(R.drawable.ic_loading_image_default, shadowOf(poster.getBackground()).getCreatedFromResId());
		assertTrue(Screens.settle(() -> poster.getDrawable() != null, 5000));
		assertEquals(100, ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth());
		assertEquals(150, ((BitmapDrawable) poster.getDrawable()).getBitmap().getHeight());

		// A second view asking for the same address gets its bitmap from the cache at once,
		// without waiting.
		ImageView again = new ImageView(activity);
		loader.display(url, again, R.drawable.ic_loading_image_default, null, 100);
		assertTrue("shown from the cache at once", again.getDrawable() instanceof BitmapDrawable);

		// Reusing the view for another address must clear the old drawable and restore the
		// placeholder until the new poster arrives.
		loader.display("http://media.example/catalog/poster03.png", again, R.drawable.ic_loading_image_default, null, 100);
		assertNull("a recycled view drops the last film's poster", again.getDrawable());
		assertEquals(R.drawable.ic_loading_image_default, shadowOf(again.getBackground()).getCreatedFromResId());
		assertTrue(Screens.settle(() -> again.getDrawable() != null, 5000));

		// A view whose context is a dialog theme wrapper still gets its poster, and a later
		// request from the activity's view must still complete.
		ImageView inDialog = new ImageView(new ContextThemeWrapper(activity, R.style.PauseDialog));
		loader.display("http://media.example/catalog/poster04.png", inDialog, R.drawable.ic_launcher, null, 100);
		assertTrue(Screens.settle(() -> inDialog.getDrawable() != null, 5000));
		loader.display("http://media.example/catalog/poster05.png", poster, R.drawable.ic_launcher, null, 100);
		assertTrue("posters still arrive after a dialog's", Screens.settle(() -> poster.getDrawable() != null, 5000));

		// The missing poster is asked for twice, and each time the view keeps no drawable and
		// shows the placeholder that was passed in.
		for (int shown = 0; shown < 2; shown++) {
			ImageView missing = new ImageView(activity);
			loader.display("http://media.example/catalog/none.png", missing, R.drawable.ic_launcher, null, 100);
			Screens.settle(() -> false, 500);
			assertNull(missing.getDrawable());
			assertEquals(R.drawable.ic_launcher, shadowOf(missing.getBackground()).getCreatedFromResId());
		}
		// The private cacheDir is read by reflection so that no descriptor of this process is left
		// pointing inside it.
		File cache = ReflectionHelpers.getField(loader, "cacheDir");
		assertEquals("no cached poster left open", 0, openFilesIn(cache));

		String broken = brokenTransfer();
		// loadBitmap on a reply that stops midway returns null, and no file named by the address's
		// hashCode is left in the cache.
		assertNull(loader.loadBitmap(broken, 100));
		assertFalse("a broken transfer is not cached", new File(cache, String.valueOf(broken.hashCode())).exists());
	}

	/**
	 * Counts this process's descriptors whose link target starts with the directory's canonical
	 * path; /proc/self/fd exists only on Linux, so elsewhere Files.list throws.
	 */
	private static long openFilesIn(File dir) throws IOException {
		long open = 0;
		Path[] fds;
		// The listing is closed before the links are read; an entry that vanished in between, such
		// as the listing's own descriptor, throws and is skipped.
		try (Stream<Path> listed = Files.list(Paths.get("/proc/self/fd"))) {
			fds = listed.toArray(Path[]::new);
		}
		for (Path fd : fds) {
			try {
				open += Files.readSymbolicLink(fd).startsWith(dir.getCanonicalPath()) ? 1 : 0;
			} catch (IOException gone) {
			}
		}
		return open;
	}

	/** The address of a poster whose transfer stops half-way, as when the network drops. */
	private static String brokenTransfer() throws IOException {
		// Port 0 picks a free port, and a backlog of 1 on the loopback address is enough for the
		// loader's one connection.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket client = server.accept()) {
				client.getInputStream().read(new byte[4096]);
				// After reading the request, the reply announces a chunk of hex 1000 (4096) bytes
				// but sends only a few and then closes, so the reader hits end of stream mid-body.
				client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\n"
						+ "Transfer-Encoding: chunked\r\n\r\n1000\r\n\u0089PNG\r\n").getBytes(StandardCharsets.ISO_8859_1));
				server.close();
			} catch (IOException e) {
			}
		}).start();
		return "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/poster.png";
	}

	@Test
	public void listRowsShowEachFilmsOwnFieldsWhenRecycled() throws Exception {
		MainActivity home = Screens.open(MainActivity.class, new Intent());
		Screens.nextIntent();
		// Only the id and title are set and every other field is empty, to check how a row shows
		// blank values.
		Media_Item bare = new Media_Item("1", "Bare", "", "", "", "", "", "", "", "", "", "", "", "", "");
		Media_Item full = Screens.film("Iron Meadow");
		// Row 0 is built with the network off, then row 1 in the same view with it on; both the
		// length and the watchlist button must go from INVISIBLE to VISIBLE.
		Screens.network(false);
		ListAdapter rows = new ListAdapter(home, 0, Arrays.asList(bare, full));
		View row = rows.getView(0, null, null);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.txtVideoLength).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.txtAdd_watchlist).getVisibility());
		Screens.network(true);
		rows.getView(1, row, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.txtVideoLength).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.txtAdd_watchlist).getVisibility());
		assertEquals(full.imdb + "/10", ((TextView) row.findViewById(R.id.txtImdb)).getText().toString());
		// Binding the empty film back into the row must clear the rating rather than keep the
		// previous film's "/10" text.
		rows.getView(0, row, null);
		assertEquals("", ((TextView) row.findViewById(R.id.txtImdb)).getText().toString());

		View other = new MediaListAdapterListView(home, Arrays.asList(full)) {
		}.getView(0, null, null);
		assertEquals(full.des, ((TextView) other.findViewById(R.id.txtMieuta)).getText().toString());
		View favourite = new MediaFavListAdapter(home, 0, Arrays.asList(full)).getView(0, null, null);
		assertEquals("Iron Meadow ", ((TextView) favourite.findViewById(R.id.film_title)).getText().toString());

		// A genre cell in GenreFragment mode must, on click, open search results for that genre.
		View genre = new MediaAdapter(home, Arrays.asList("Drama"), "GenreFragment") {
		}.getView(0, null, null);
		assertEquals("Drama", ((TextView) genre.findViewById(R.id.text_name)).getText().toString());
		genre.performClick();
		Intent results = Screens.nextIntent();
		assertEquals(MediaSearch.class.getName(), results.getComponent().getClassName());
		assertEquals("http://media.example/catalog/dsfilm.php?genre=Drama", results.getStringExtra("VIDEO_SEARCH_URL"));
	}

	/**
	 * The runningTime argument holds a date that the favourites query sorts on, and favourite is 1
	 * or 0.
	 */
	private static Media_Item stored(String id, String runningTime, int favourite) {
		Media_Item film = new Media_Item(id, "Film " + id, "", "", "", "", "", "", runningTime, "", "", "", "", "", "");
		film.is_favorite = favourite;
		film.save();
		return film;
	}

	@Test
	public void storedFilmsAreQueriedByFavouriteNewestFirst() {
		// Two favourites and a later non-favourite: findFavorites must put the newer favourite
		// first, and findNotFavorites must return only the third film.
		stored("1", "2014-01-01", 1);
		Media_Item newest = stored("2", "2014-06-01", 1);
		stored("3", "2014-09-01", 0);
		List<Media_Item> favourites = MediaQuery.findFavorites();
		assertEquals(2, favourites.size());
		assertEquals("2", favourites.get(0).movieId);
		assertEquals("1", favourites.get(1).movieId);
		assertEquals("3", MediaQuery.findNotFavorites().get(0).movieId);
		assertEquals(1, MediaQuery.findNotFavorites().size());

		// Saving the same film again with the history flag must update its row, not add one, so
		// findByMovieId still finds exactly one.
		newest.is_history = 1;
		newest.save();
		assertEquals(1, MediaQuery.findHistoryByMovieId("2").size());
		assertEquals("saved again, not twice", 1, MediaQuery.findByMovieId("2").size());
		// Deleting the first favourite the query returned removes it from storage.
		favourites.get(0).delete();
		assertTrue(MediaQuery.findFavoritesByMovieId("2").isEmpty());
	}

	private static List<Media_Item> parse(String xml) throws Exception {
		return new MediaXmlParser(RuntimeEnvironment.getApplication())
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void catalogueXmlRetCodeUnknownTagsAndEmptyFields() throws Exception {
		// A retCode of 0 makes the parser return null even though a film follows.
		assertNull(parse("<fileInfo><retCode>0</retCode><film><Title>x</Title></film></fileInfo>"));
		// Unknown tags, nested or not, are skipped and entities are decoded; empty or self-closing
		// tags give an empty string, and a field whose tag never appears stays null.
		List<Media_Item> films = parse("<fileInfo><retCode>1</retCode><note><b>skip</b></note>"
				+ "<film><F_Id>7</F_Id><Extra><x>1</x></Extra><Title>A &amp; B</Title><Des></Des><Viewer/></film></fileInfo>");
		assertEquals(1, films.size());
		assertEquals("7", films.get(0).movieId);
		assertEquals("A & B", films.get(0).title);
		assertEquals("", films.get(0).des);
		assertEquals("", films.get(0).viewer);
		assertNull(films.get(0).genre);
	}

	@Test
	public void viewProxyAppliesAlphaScaleAndTranslation() {
		View view = new View(RuntimeEnvironment.getApplication());
		view.layout(0, 0, 100, 100);
		// wrap returns the same proxy each time for a given view, so all settings go into one
		// transform.
		AnimatorProxy proxy = AnimatorProxy.wrap(view);
		assertTrue(proxy == AnimatorProxy.wrap(view));
		proxy.setAlpha(0.5f);
		proxy.setScaleY(2f);
		proxy.setTranslationX(10f);
		proxy.setTranslationY(20f);
		Transformation t = new Transformation();
		proxy.getTransformation(0, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		assertEquals(0.5f, t.getAlpha(), 0.001f);
		assertEquals(2f, m[Matrix.MSCALE_Y], 0.001f);
		assertEquals(10f, m[Matrix.MTRANS_X], 0.001f);
		// Scaling Y by 2 about the view's centre at 50 moves the origin by 50 × (1 − 2) = −50, so
		// the Y translation reads 20 − 50 = −30.
		assertEquals(20f - 50f, m[Matrix.MTRANS_Y], 0.001f);
	}
}
