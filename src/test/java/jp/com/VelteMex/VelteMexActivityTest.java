/*
 * Drives the activity through taps and lifecycle calls and checks what it shows and plays.
 * Memories are picked from the left and right tables, shown on a base, inserted into the slots,
 * and then changed, which opens a dialog and the driver art. Setup reports every media source as
 * 1000 ms long and records each MediaPlayer the activity creates, in creation order, before
 * starting the activity through Start.launch. Helpers read visibility, the drawable resource
 * behind an ImageView, SoundPool plays and player states. idle() advances the main looper so one
 * sound can finish, and the table tests relaunch once per row.
 */
package jp.com.VelteMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VelteMexActivityTest {
	/**
	 * LEFT has eight pickers and RIGHT four; their lengths are what "the whole table is shown" is
	 * compared against.
	 */
	private static final int[] LEFT = {R.id.memory1_l, R.id.memory2_l, R.id.memory3_l, R.id.memory4_l,
			R.id.memory5_l, R.id.memory6_l, R.id.memory7_l, R.id.memory8_l};
	private static final int[] RIGHT = {R.id.memory1_r, R.id.memory2_r, R.id.memory3_r, R.id.memory4_r};

	/**
	 * Filled by the create listener in creation order, so the last element is always the newest
	 * player.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	/**
	 * Kept so that tests can drive pause, stop, restart and resume on the same activity.
	 */
	private ActivityController<? extends Activity> controller;
	private Activity activity;

	@Before
	public void launch() throws Exception {
		// MediaInfo takes a duration and a preparation delay, so every sound lasts 1000 ms and is
		// ready at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Table tests call launch() again inside one test, and without this, players of earlier
		// activities would show up in states().
		players.clear();
		// The listener is set before the activity starts, so players it creates during startup are
		// recorded too.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		controller = Start.launch();
		activity = controller.get();
	}

	private void tap(int... ids) {
		for (int id : ids) {
			// performClick runs the listener at once but does not advance the looper, so sound
			// completions wait for idle().
			activity.findViewById(id).performClick();
		}
	}

	/** A long press, then the click that its release gives unless the long press was consumed. */
	private void longPress(int id) {
		// performLongClick returns true only when a listener consumed the press; otherwise the
		// release would also click, and tap reproduces that.
		if (!activity.findViewById(id).performLongClick()) {
			tap(id);
		}
	}

	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Keeps array order, so results compare with lists in picker order, e.g. [memory1_r,
	 * memory2_r, memory3_r] after picking memory1_l.
	 */
	private List<Integer> shown(int[] ids) {
		List<Integer> visible = new ArrayList<>();
		for (int id : ids) {
			if (shown(id)) {
				visible.add(id);
			}
		}
		return visible;
	}

	private static int image(ImageView view) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, so the result
		// can be compared with R.drawable constants.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private int image(int id) {
		return image((ImageView) activity.findViewById(id));
	}

	private boolean played(int raw) {
		// Reads the activity's field sp by reflection, so renaming it or giving it a type other
		// than SoundPool breaks every sound check.
		return shadowOf((SoundPool) ReflectionHelpers.getField(activity, "sp")).wasResourcePlayed(raw);
	}

	/** The states of the players made for one sound, oldest first. */
	private List<ShadowMediaPlayer.State> states(int raw) {
		List<ShadowMediaPlayer.State> states = new ArrayList<>();
		for (MediaPlayer player : players) {
			// Filtering by source keeps creation order, e.g. two inserted memories give [STARTED,
			// STARTED] for the changing loop.
			if (shadowOf(player).getSourceResId() == raw) {
				states.add(shadowOf(player).getState());
			}
		}
		return states;
	}

	/** Lets one sound play to its end. */
	private static void idle() {
		// 1100 ms is 100 ms past the 1000 ms duration, so a playing sound completes and its
		// completion handler runs, while a sound that this starts does not also finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	private void assertDialogShows(int drawable) {
		// Returns null when no dialog has been shown, so this fails on the next line with a
		// NullPointerException in that case.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Expects the dialog's first content child to be an ImageView.
		assertEquals(drawable, image((ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)));
	}

	private void assertDriverFits(String qualifiers, int width, int height) throws Exception {
		// Only activities launched after this call get the new screen, while the field activity
		// still holds the first one.
		RuntimeEnvironment.setQualifiers(qualifiers);
		ViewGroup.LayoutParams driver = Start.launch().get().findViewById(R.id.driver_base).getLayoutParams();
		assertEquals(width, driver.width);
		assertEquals(height, driver.height);
	}

	@Test
	public void startShowsTheDriverFittedToTheDisplayWithBothTablesAndChange() throws Exception {
		// The flag is tested as a bit, since other window flags may be set.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNull(activity.getActionBar());
		assertEquals(R.drawable.veltemex, image(R.id.driver_base));
		assertEquals(List.of(LEFT.length, RIGHT.length), List.of(shown(LEFT).size(), shown(RIGHT).size()));
		assertEquals(R.drawable.m_cyclone, image(R.id.memory1_l));
		assertEquals(R.drawable.m_xtreme_r, image(R.id.memory4_r));
		assertFalse(((Button) activity.findViewById(R.id.change)).getText().toString().isEmpty());
		// Kept last because it launches new activities under other screens. The two sizes give
		// ratios of about 1.56 (747/480 and 480/308), so the driver keeps its shape and fills the
		// height on the wide screen and the width on the tall one.
		assertDriverFits("w800dp-h480dp", 747, 480);
		assertDriverFits("w480dp-h800dp", 480, 308);
	}

	@Test
	public void pickShowsTheMemoryOnItsBaseWithItsSoundAndHidesWhatCannotPair() {
		tap(R.id.memory1_l);
		assertFalse(shown(R.id.memory_select_l));
		assertTrue(shown(R.id.memory_l_b));
		assertEquals(R.drawable.memory_c1, image(R.id.memory_l_b));
		assertTrue(played(R.raw.cyclone));
		// The memory picked on the left hides memory4_r.
		assertEquals(List.of(R.id.memory1_r, R.id.memory2_r, R.id.memory3_r), shown(RIGHT));
	}

	@Test
	public void insertPlaysTheInsertSoundThenStartsTheWaitingLoop() {
		tap(R.id.memory1_l, R.id.memory_l_b);
		// Right after insert, only the insert sound is playing.
		assertEquals(List.of(STARTED), states(R.raw.memory_on));
		assertEquals(R.drawable.memory_c1b, image(R.id.memory_l));
		assertEquals(255, ((ImageView) activity.findViewById(R.id.memory_l)).getImageAlpha());
		// The newest player is not yet playing, so the waiting loop has not started while the
		// insert sound runs.
		assertFalse(players.get(players.size() - 1).isPlaying());
		idle();
		MediaPlayer loop = players.get(players.size() - 1);
		assertEquals(R.raw.changing, shadowOf(loop).getSourceResId());
		assertTrue(loop.isPlaying() && loop.isLooping());
		// END means the insert player was released after it finished, not merely completed.
		assertEquals(List.of(END), states(R.raw.memory_on));
	}

	@Test
	public void ejectStopsTheLoopAndBringsTheTableBack() {
		tap(R.id.memory4_l, R.id.memory_l_b);
		idle();
		tap(R.id.memory_l);
		// Ejecting releases the waiting loop at once, without idle().
		assertEquals(List.of(END), states(R.raw.changing));
		assertTrue(played(R.raw.memory_off));
		assertTrue(shown(R.id.memory_select_l));
		assertFalse(shown(R.id.memory_l_b));
		// With the slot empty again, both tables are shown in full.
		assertEquals(List.of(RIGHT.length, LEFT.length), List.of(shown(RIGHT).size(), shown(LEFT).size()));
	}

	@Test
	public void changeStopsTheLoopsShowsThePairThenItsVoiceAndOpensTheDriver() {
		// Two inserts start two waiting loops.
		tap(R.id.memory1_l, R.id.memory_l_b, R.id.memory1_r, R.id.memory_r_b);
		idle();
		tap(R.id.change);
		// Change releases both loops and starts the change sound.
		assertEquals(List.of(END, END), states(R.raw.changing));
		assertEquals(List.of(STARTED), states(R.raw.change));
		assertDialogShows(R.drawable.img_cyclone_joker);
		assertEquals(R.drawable.veltemex_open, image(R.id.driver_wing));
		assertEquals(List.of(R.drawable.memory_c2, R.drawable.memory_j2), List.of(image(R.id.memory_l), image(R.id.memory_r)));
		// The voice has not started while the change sound plays.
		assertFalse(players.get(players.size() - 1).isPlaying());
		// The first idle ends the change sound and starts the voice; the second ends the voice and
		// dismisses the dialog.
		idle();
		assertEquals(List.of(STARTED), states(R.raw.cyclone_joker));
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void lostMemoryChangesAloneWithTheLostDriverAndClosesToIt() {
		// Picking memory5_l switches the wing to the closed lost driver and hides the whole right
		// table, so change needs only the left slot.
		tap(R.id.memory5_l);
		assertEquals(R.drawable.lostdriver_close, image(R.id.driver_wing));
		assertEquals(List.of(), shown(RIGHT));
		tap(R.id.memory_l_b, R.id.change);
		assertDialogShows(R.drawable.img_skull);
		assertEquals(R.drawable.lostdriver_open, image(R.id.driver_wing));
		assertEquals(R.drawable.memory_s2, image(R.id.memory_l));
		idle();
		assertEquals(List.of(STARTED), states(R.raw.lost_skull));
		// A second change closes the lost driver and restores the inserted art.
		tap(R.id.change);
		assertEquals(R.drawable.lostdriver_close, image(R.id.driver_wing));
		assertEquals(R.drawable.memory_s1b, image(R.id.memory_l));
	}

	@Test
	public void closePlaysItsSoundAndPutsTheInsertedArtBack() {
		// Change twice: the first opens the driver and the second closes it, with no idle in
		// between.
		tap(R.id.memory3_l, R.id.memory_l_b, R.id.memory3_r, R.id.memory_r_b, R.id.change, R.id.change);
		assertTrue(played(R.raw.driver_close));
		assertEquals(R.drawable.veltemex_close, image(R.id.driver_wing));
		assertEquals(List.of(R.drawable.memory_l1b, R.drawable.memory_t1b), List.of(image(R.id.memory_l), image(R.id.memory_r)));
	}

	@Test
	public void longPressSwitchesToTheDreamSetAndBack() {
		// On memory1_l the long press is not consumed into a plain pick; it switches to the set
		// where only memory1_r is offered.
		longPress(R.id.memory1_l);
		assertEquals(List.of(R.id.memory1_r), shown(RIGHT));
		assertEquals(R.drawable.m_kirifuda, image(R.id.memory1_r));
		assertEquals(R.drawable.memory_c3, image(R.id.memory_l_b));
		assertTrue(played(R.raw.shippuu));
		tap(R.id.memory_l_b, R.id.memory1_r, R.id.memory_r_b);
		idle();
		// In this set both waiting loops use changing_dream.
		assertEquals(List.of(STARTED, STARTED), states(R.raw.changing_dream));
		tap(R.id.change);
		assertDialogShows(R.drawable.img_shippuu_kirifuda);
		assertEquals(List.of(R.drawable.memory_c4, R.drawable.memory_j4), List.of(image(R.id.memory_l), image(R.id.memory_r)));
		idle();
		assertEquals(List.of(STARTED), states(R.raw.shippuu_kirifuda));
		// Closing and ejecting both slots leaves the tables shown, so the long press on memory1_r
		// can switch back to the first set.
		tap(R.id.change, R.id.memory_l, R.id.memory_r);
		longPress(R.id.memory1_r);
		assertEquals(R.drawable.m_cyclone, image(R.id.memory1_l));
		assertEquals(List.of(R.id.memory1_l, R.id.memory2_l, R.id.memory3_l, R.id.memory4_l), shown(LEFT));
		assertEquals(R.drawable.memory_j1, image(R.id.memory_r_b));
	}

	@Test
	public void stopEndsTheLoopsAndTheChangePlayers() {
		tap(R.id.memory2_l, R.id.memory_l_b, R.id.memory2_r, R.id.memory_r_b);
		idle();
		// Stopping the activity releases both waiting loops.
		controller.pause().stop();
		assertEquals(List.of(END, END), states(R.raw.changing));
		// The activity is brought back to the foreground before change is tapped.
		controller.restart().resume();
		tap(R.id.change);
		controller.pause().stop();
		// Stopped right after change with no idle, yet the voice player already exists and is
		// released, so it is created together with the change sound.
		assertEquals(List.of(END), states(R.raw.change));
		assertEquals(List.of(END), states(R.raw.heat_metal));
	}

	@Test
	public void eachPickShowsItsMemoryWithItsSoundAndHidesThePickersThatCannotPair() throws Exception {
		// picker, sound, art on the base, then the pickers of the other side that stay (CYCLONE: the pick test)
		int[][] rules = {
				{R.id.memory2_l, R.raw.heat, R.drawable.memory_h1, R.id.memory1_r, R.id.memory2_r, R.id.memory3_r},
				{R.id.memory3_l, R.raw.luna, R.drawable.memory_l1, R.id.memory1_r, R.id.memory2_r, R.id.memory3_r},
				{R.id.memory4_l, R.raw.fang, R.drawable.memory_f1, R.id.memory1_r},
				{R.id.memory5_l, R.raw.skull, R.drawable.memory_s1},
				{R.id.memory6_l, R.raw.eternal, R.drawable.memory_e1},
				{R.id.memory7_l, R.raw.xtreme, R.drawable.memory_xl1, R.id.memory4_r},
				{R.id.memory8_l, R.raw.joker, R.drawable.memory_jt21},
				{R.id.memory1_r, R.raw.joker, R.drawable.memory_j1, R.id.memory1_l, R.id.memory2_l, R.id.memory3_l, R.id.memory4_l},
				{R.id.memory2_r, R.raw.metal, R.drawable.memory_m1, R.id.memory1_l, R.id.memory2_l, R.id.memory3_l},
				{R.id.memory3_r, R.raw.trigger, R.drawable.memory_t1, R.id.memory1_l, R.id.memory2_l, R.id.memory3_l},
				{R.id.memory4_r, R.raw.xtreme, R.drawable.memory_xr1, R.id.memory7_l}};
		for (int[] rule : rules) {
			// Each row gets a fresh activity and an empty players list, so picks from earlier rows
			// have no effect.
			launch();
			tap(rule[0]);
			// A right picker puts its art on the right base and filters the left table, and a left
			// picker does the reverse.
			boolean right = Arrays.stream(RIGHT).anyMatch(id -> id == rule[0]);
			// The picker's entry name is the assertion message, so a failure names its row.
			String pick = activity.getResources().getResourceEntryName(rule[0]);
			assertTrue(pick, played(rule[1]));
			assertEquals(pick, rule[2], image(right ? R.id.memory_r_b : R.id.memory_l_b));
			// Entries from index 3 on are the pickers that stay; the memory4_l row, for example,
			// keeps only memory1_r.
			assertEquals(pick, Arrays.stream(rule, 3, rule.length).boxed().collect(Collectors.toList()), shown(right ? LEFT : RIGHT));
		}
	}

	@Test
	public void eachPairChangesWithItsOwnPictureVoiceAndDriver() throws Exception {
		// left picker, right picker (0: none), picture, voice, open driver art
		int[][] pairs = {
				{R.id.memory1_l, R.id.memory2_r, R.drawable.img_cyclone_metal, R.raw.cyclone_metal, R.drawable.veltemex_open},
				{R.id.memory1_l, R.id.memory3_r, R.drawable.img_cyclone_trigger, R.raw.cyclone_trigger, R.drawable.veltemex_open},
				{R.id.memory2_l, R.id.memory1_r, R.drawable.img_heat_joker, R.raw.heat_joker, R.drawable.veltemex_open},
				{R.id.memory2_l, R.id.memory2_r, R.drawable.img_heat_metal, R.raw.heat_metal, R.drawable.veltemex_open},
				{R.id.memory2_l, R.id.memory3_r, R.drawable.img_heat_trigger, R.raw.heat_trigger, R.drawable.veltemex_open},
				{R.id.memory3_l, R.id.memory1_r, R.drawable.img_luna_joker, R.raw.luna_joker, R.drawable.veltemex_open},
				{R.id.memory3_l, R.id.memory2_r, R.drawable.img_luna_metal, R.raw.luna_metal, R.drawable.veltemex_open},
				{R.id.memory4_l, R.id.memory1_r, R.drawable.img_fang_joker, R.raw.fang_joker, R.drawable.fangdriver},
				{R.id.memory7_l, R.id.memory4_r, R.drawable.img_extreme, R.raw.change_xtreme, R.drawable.xtreamedriver},
				{R.id.memory6_l, 0, R.drawable.img_eternal, R.raw.lost_eternal, R.drawable.lostdriver_open},
				{R.id.memory8_l, 0, R.drawable.img_joker_t2, R.raw.joker_t2, R.drawable.lostdriver_open}};
		for (int[] pair : pairs) {
			launch();
			tap(pair[0], R.id.memory_l_b);
			// 0 marks a memory that changes alone, so the right insert is skipped.
			if (pair[1] != 0) {
				tap(pair[1], R.id.memory_r_b);
			}
			tap(R.id.change);
			assertDialogShows(pair[2]);
			assertEquals(pair[4], image(R.id.driver_wing));
			// After the change sound has finished, its voice is the one playing.
			idle();
			assertEquals(List.of(STARTED), states(pair[3]));
		}
	}

	@Test
	public void ejectBringsBackThePickersThatTheOtherSideAllows() {
		// Inserting and ejecting memory2_r brings back the full left table.
		tap(R.id.memory2_r, R.id.memory_r_b, R.id.memory_r);
		assertEquals(LEFT.length, shown(LEFT).size());
		// Ejecting memory6_l, which changes alone, returns the wing to the closed Veltemex art and
		// restores the whole right table.
		tap(R.id.memory6_l, R.id.memory_l_b, R.id.memory_l);
		assertEquals(R.drawable.veltemex_close, image(R.id.driver_wing));
		assertEquals(RIGHT.length, shown(RIGHT).size());
		idle();
		// After idle, no waiting loop is left playing from the ejected memories.
		assertFalse(states(R.raw.changing).contains(STARTED));
		// With memory1_r inserted, ejecting memory4_l brings back only the left pickers that
		// memory1_r allows.
		tap(R.id.memory1_r, R.id.memory_r_b, R.id.memory4_l, R.id.memory_l_b, R.id.memory_l);
		assertEquals(List.of(R.id.memory1_l, R.id.memory2_l, R.id.memory3_l, R.id.memory4_l), shown(LEFT));
	}

	@Test
	public void longPressChangeAndEjectAreRefusedWhenTheSlotsDoNotAllowThem() {
		// A right memory that is picked but not inserted is enough to block the long press below.
		tap(R.id.memory1_r);
		longPress(R.id.memory1_l);
		assertEquals(R.drawable.m_cyclone, image(R.id.memory1_l));
		assertEquals(R.drawable.memory_c1, image(R.id.memory_l_b));
		// Change is refused while the right side is picked but not inserted, so no dialog appears
		// and no change player is made.
		tap(R.id.memory_l_b, R.id.change);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(List.of(), states(R.raw.change));
		// After the right insert, change succeeds, and ejecting the left memory while changed is
		// refused: no sound, the table stays hidden and the change art stays.
		tap(R.id.memory_r_b, R.id.change, R.id.memory_l);
		assertFalse(played(R.raw.memory_off));
		assertFalse(shown(R.id.memory_select_l));
		assertEquals(R.drawable.memory_c2, image(R.id.memory_l));
	}
}
