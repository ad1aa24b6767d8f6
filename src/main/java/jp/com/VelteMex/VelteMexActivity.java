/*
 * Simulates a two-slot transformation belt on one full-screen Android screen. The user picks a
 * memory for each slot from two selection tables, inserts it by tapping its base, then presses a
 * change button to play a combination sound and show an image. onClick drives the state through
 * the shared fields nSelectMemory_l/_r, bStandBy_l/_r and bChange, hiding options so only pairings
 * handled in doChange stay pickable. Short effects come from a SoundPool loaded in onCreate, while
 * the insertion loop and change sequence use MediaPlayers chained by completion listeners. A slot
 * is refilled only after the change is closed and the slot is ejected, which shows its table
 * again.
 */
package jp.com.VelteMex;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;

/**
 * Registered as the click listener on every interactive view and as the long-click listener on the
 * first option of each table, so all input lands in onClick and onLongClick below.
 */
public class VelteMexActivity extends Activity implements
		OnClickListener, OnLongClickListener {
	/**
	 * Holds the short one-shot effects; released in onDestroy.
	 */
	private SoundPool sp;
	/**
	 * Each se_ field is the sample ID returned by sp.load in onCreate and later passed to sp.play.
	 */
	private int se_cyclone;			//サイクロン 単体
	private int se_shippuu;			//疾風 単体
	private int se_heat;			//ヒート 単体
	private int se_luna;			//ルナ 単体
	private int se_fang;			//ファング 単体
	private int se_skull;			//スカル Lost 単体
	private int se_eternal;			//エターナル Lost 単体
	private int se_xtreme;			//エクストリーム 左右両方
	private int se_joker;			//ジョーカー 単体
	private int se_kirifuda;		//切札 単体
	private int se_metal;			//メタル 単体
	private int se_trigger;			//トリガー 単体
	private int se_memory_off;		//メモリークリック時
	private int se_driver_close;	//ドライバー閉じる時
	
	/**
	 * Overlay over the driver image, swapped among closed and open drawables for the normal, fang,
	 * lost and extreme states.
	 */
	private ImageView driver_wing;
	/**
	 * Shows the combination image during a change; dismissed when mp_change finishes.
	 */
	private Dialog m_AnimDlg = null;
	/**
	 * Insertion sound; its completion listener starts the side's standby loop, then releases it
	 * and clears this field.
	 */
	private MediaPlayer mp_memory_on = null;
	/**
	 * Per-slot looping standby sounds; null means no loop. They are released on eject, before a
	 * change and in onStop.
	 */
	private MediaPlayer mp_changing_l = null;
	private MediaPlayer mp_changing_r = null;
	/**
	 * Change sound effect, then the pairing voice that starts when the effect ends.
	 */
	private MediaPlayer mp_change_se = null;
	private MediaPlayer mp_change = null;
	
	/**
	 * Bases show the picked memory before insertion; tapping one inserts that slot.
	 */
	private ImageView memory_r_b;
	private ImageView memory_l_b;
	/**
	 * Left options: 1 is CYCLONE (SHIPPUU in dream mode), 2 HEAT, 3 LUNA, 4 FANG, 5 SKULL, 6
	 * ETERNAL, 7 EXTREME_L, 8 JOKER_T2.
	 */
	private ImageView memory1_l;
	private ImageView memory2_l;
	private ImageView memory3_l;
	private ImageView memory4_l;
	private ImageView memory5_l;
	private ImageView memory6_l;
	private ImageView memory7_l;
	private ImageView memory8_l;
	/**
	 * Right options: 1 is JOKER (KIRIFUDA in dream mode), 2 METAL, 3 TRIGGER, 4 EXTREME_R.
	 */
	private ImageView memory1_r;
	private ImageView memory2_r;
	private ImageView memory3_r;
	private ImageView memory4_r;
	/**
	 * Inserted-memory images; they start at alpha 0, turn opaque on insertion, and a tap on one
	 * ejects its slot.
	 */
	private ImageView memory_r;
	private ImageView memory_l;
	
	/**
	 * True from a successful change press until the next press of the change button; blocks
	 * ejecting while set.
	 */
	private boolean bChange = false;
	/**
	 * Set when a slot's base is tapped (memory inserted), cleared when the slot is ejected.
	 */
	private boolean bStandBy_l = false;
	private boolean bStandBy_r = false;
	/**
	 * Dream mode, toggled by a long press with both slots empty; it swaps option 1 of each side
	 * and hides the others.
	 */
	private boolean bDream = false;
	
	/**
	 * Each slot's selection. 0 means the slot is empty; the other values are the constants below.
	 */
	private int nSelectMemory_l = 0;
	private int nSelectMemory_r = 0;
	
	/**
	 * Selection tables; each is hidden once its side picks a memory and shown again on eject.
	 */
	private TableLayout tl1_l;
	private TableLayout tl1_r;
	
	//定数
	static final int CYCLONE = 1;
	static final int HEAT = 2;
	static final int LUNA = 3;
	static final int JOKER = 4;
	static final int METAL = 5;
	static final int TRIGGER = 6;
	static final int FANG = 7;
	static final int SKULL = 8;
	static final int ETERNAL = 9;
	static final int EXTREME_R = 11;
	static final int EXTREME_L = 12;
	static final int JOKER_T2 = 13;
	static final int SHIPPUU = 14;
	static final int KIRIFUDA = 15;
	//*****************************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Fullscreen flag is added to the window before any content is set.
	    super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

	    // Must come before setContentView, because the platform rejects window features requested
	    // after content is added.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.main);
	    // Sizes and wires views; it needs the inflated layout, so it follows setContentView.
	    setLayout();

		//SoundPoolクラスの生成
		sp = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		//音のロード
		se_cyclone = sp.load(this, R.raw.cyclone, 1);
		// SoundPool loads asynchronously, so a sample played before its load finishes may stay
		// silent; each load uses priority 1.
		se_shippuu = sp.load(this, R.raw.shippuu, 1);
		se_heat = sp.load(this, R.raw.heat, 1);
		se_luna = sp.load(this, R.raw.luna, 1);
		se_fang = sp.load(this, R.raw.fang, 1);
		se_skull = sp.load(this, R.raw.skull, 1);
		se_eternal = sp.load(this, R.raw.eternal, 1);
		se_xtreme = sp.load(this, R.raw.xtreme, 1);
		se_joker = sp.load(this, R.raw.joker, 1);
		se_kirifuda = sp.load(this, R.raw.kirifuda, 1);
		se_metal = sp.load(this, R.raw.metal, 1);
		se_trigger = sp.load(this, R.raw.trigger, 1);
		se_memory_off = sp.load(this, R.raw.memory_off, 1);
		se_driver_close = sp.load(this, R.raw.driver_close, 1);
	}
	//*****************************************************************************
	private void setLayout() {

		//画面幅・高さ取得
		DisplayMetrics dm = new DisplayMetrics();
		// Sizes are fitted to a 676 by 434 design, keeping its aspect ratio and fitting the whole
		// image on screen.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float nDispW = dm.widthPixels;
		float nDispH = dm.heightPixels;

		// 高さから計算
		float nSetScale = nDispH / 434;
		// Scale by height first. Example on an 800 by 480 display: scale = 480/434 ≈ 1.106 and
		// width = (int)(676 × 1.106) = 747, which fits, so the image is 747 by 480.
		int nSetW = (int) (676 * nSetScale);
		int nSetH = (int) nDispH;

		//計算した画像が画面幅に収まらなければ幅から計算
		if (nSetW > nDispW) {
			// Fallback when too wide. Example on 480 by 800: height scaling gives width 1246 >
			// 480, so scale = 480/676 ≈ 0.710, giving 480 by (int)(434 × 0.710) = 308.
			nSetScale = nDispW / 676;
			nSetW = (int) nDispW;
			nSetH = (int) (434 * nSetScale);
		}

		//ドライバー本体
		ImageView driver_base;
		driver_base = (ImageView) findViewById(R.id.driver_base);
		driver_base.setImageResource(R.drawable.veltemex);
		driver_base.getLayoutParams().width = nSetW;
		driver_base.getLayoutParams().height = nSetH;

		//ドライバー展開
		driver_wing = (ImageView) findViewById(R.id.driver_wing);
		// The wing starts in the closed normal state.
		driver_wing.setImageResource(R.drawable.veltemex_close);
		driver_wing.getLayoutParams().width = nSetW;
		driver_wing.getLayoutParams().height = nSetH;

		// Base width follows the same scale; at 1.106 it is (int)(120 × 1.106) = 132.
		int nSetW_b = (int) (120 * nSetScale);
		//メモリー台座 右
		memory_r_b = (ImageView) findViewById(R.id.memory_r_b);
		memory_r_b.getLayoutParams().width = nSetW_b;
		memory_r_b.getLayoutParams().height = nSetH;
		memory_r_b.setImageResource(R.drawable.black);
		memory_r_b.setOnClickListener(this);
		// Bases start opaque; insertion later drops them to alpha 0.
		memory_r_b.setAlpha(255);
		
		//メモリー台座 左
		memory_l_b = (ImageView) findViewById(R.id.memory_l_b);
		memory_l_b.getLayoutParams().width = nSetW_b;
		memory_l_b.getLayoutParams().height = nSetH;
		memory_l_b.setImageResource(R.drawable.black);
		memory_l_b.setOnClickListener(this);
		memory_l_b.setAlpha(255);
		
		//メモリー台座からのスペース 左
		ImageView margin_l_b = (ImageView) findViewById(R.id.margin_l_b);
		// Spacer fills the rest of each half; with width 747 and base 132 it is 747/2 − 132 = 373
		// − 132 = 241 (integer division).
		margin_l_b.getLayoutParams().width = (nSetW / 2) - nSetW_b;
		//メモリー台座からのスペース 右
		ImageView margin_r_b = (ImageView) findViewById(R.id.margin_r_b);
		margin_r_b.getLayoutParams().width = (nSetW / 2) - nSetW_b;
		//選択メモリー 右
		memory_r = (ImageView) findViewById(R.id.memory_r);
		// Each inserted-memory image spans half the driver width and the full height.
		memory_r.getLayoutParams().width = nSetW / 2;
		memory_r.getLayoutParams().height = nSetH;
		memory_r.setImageResource(R.drawable.black);
		memory_r.setOnClickListener(this);
		// Transparent until insertion, though its click listener is already set.
		memory_r.setAlpha(0);
		//選択メモリー 左
		memory_l = (ImageView) findViewById(R.id.memory_l);
		memory_l.getLayoutParams().width = nSetW / 2;
		memory_l.getLayoutParams().height = nSetH;
		memory_l.setImageResource(R.drawable.black);
		memory_l.setOnClickListener(this);
		memory_l.setAlpha(0);
		
		//メモリー選択 左
		memory1_l = (ImageView) findViewById(R.id.memory1_l);
		// Only option 1 on each side gets the long-click listener that toggles dream mode.
		memory1_l.setImageResource(R.drawable.m_cyclone);
		memory1_l.setOnClickListener(this);
		memory1_l.setOnLongClickListener(this);

		memory2_l = (ImageView) findViewById(R.id.memory2_l);
		memory2_l.setImageResource(R.drawable.m_heat);
		memory2_l.setOnClickListener(this);

		memory3_l = (ImageView) findViewById(R.id.memory3_l);
		memory3_l.setImageResource(R.drawable.m_luna);
		memory3_l.setOnClickListener(this);

		memory4_l = (ImageView) findViewById(R.id.memory4_l);
		memory4_l.setImageResource(R.drawable.m_fang);
		memory4_l.setOnClickListener(this);

		memory5_l = (ImageView) findViewById(R.id.memory5_l);
		memory5_l.setImageResource(R.drawable.m_skull);
		memory5_l.setOnClickListener(this);

		memory6_l = (ImageView) findViewById(R.id.memory6_l);
		memory6_l.setImageResource(R.drawable.m_eternal);
		memory6_l.setOnClickListener(this);

		memory7_l = (ImageView) findViewById(R.id.memory7_l);
		memory7_l.setImageResource(R.drawable.m_xtreme_l);
		memory7_l.setOnClickListener(this);
		
		memory8_l = (ImageView) findViewById(R.id.memory8_l);
		memory8_l.setImageResource(R.drawable.m_joker_t2);
		memory8_l.setOnClickListener(this);
		
		//メモリー選択 右
		memory1_r = (ImageView) findViewById(R.id.memory1_r);
		memory1_r.setImageResource(R.drawable.m_joker);
		memory1_r.setOnClickListener(this);
		memory1_r.setOnLongClickListener(this);
		
		memory2_r = (ImageView) findViewById(R.id.memory2_r);
		memory2_r.setImageResource(R.drawable.m_metal);
		memory2_r.setOnClickListener(this);

		memory3_r = (ImageView) findViewById(R.id.memory3_r);
		memory3_r.setImageResource(R.drawable.m_trigger);
		memory3_r.setOnClickListener(this);

		memory4_r = (ImageView) findViewById(R.id.memory4_r);
		memory4_r.setImageResource(R.drawable.m_xtreme_r);
		memory4_r.setOnClickListener(this);


		// Both tables start visible so either slot can be picked first.
		tl1_l = (TableLayout) findViewById(R.id.memory_select_l);
		tl1_l.setVisibility(View.VISIBLE);
		tl1_r = (TableLayout) findViewById(R.id.memory_select_r);
		tl1_r.setVisibility(View.VISIBLE);
		
		Button driver = (Button) findViewById(R.id.change);
		driver.setClickable(true);
		driver.setOnClickListener(this);
		
		// Flags start cleared; nothing is inserted or changed.
		bChange = false;
		bStandBy_l = false;
		bStandBy_r = false;
	}

	//================================================================================
	public void onClick(View v) {
		// Dispatches on the view ID. A tap either picks an option, inserts via a base, ejects via
		// a slot image, or presses the change button.
		switch (v.getId()) {
		case R.id.memory_l_b:
			// Starts the insertion sound, and after it the left standby loop.
			doChangingSound(false);
			// Swaps the base for the inserted image and marks the slot inserted, which the change
			// button checks.
			memory_l_b.setAlpha(0);
			memory_l.setAlpha(255);
			memory_l.setClickable(true);
			bStandBy_l = true;
			break;

		case R.id.memory_r_b:
			doChangingSound(true);
			memory_r_b.setAlpha(0);
			memory_r.setAlpha(255);
			memory_r.setClickable(true);
			bStandBy_r = true;
			break;
			
		case R.id.memory_l:
			// Stops the left loop on every tap of the inserted left memory, whether or not the
			// eject below runs.
			if (mp_changing_l != null) {
				mp_changing_l.release();
				mp_changing_l = null;
			}
			// Ejects only while not changed and only if the slot was inserted.
			if ((!bChange)&&(bStandBy_l)) {
				
				// Both channel volumes 1.0, priority 0, loop 0 (play once), rate 1.0; every
				// sp.play here uses these values.
				sp.play(se_memory_off, 1.0f, 1.0f, 0, 0, 1.0f);
				
				tl1_l.setVisibility(View.VISIBLE);
				// Hides the base so the table shows instead, and restores its alpha so the next
				// pick displays it opaque.
				memory_l_b.setVisibility(View.INVISIBLE);
				memory_l_b.setAlpha(255);
				memory_l.setAlpha(0);
				// Undoes the disabling done when a change started.
				memory_l_b.setClickable(true);
				if (!bDream) {
					// A lost-type left memory switched the wing to the lost driver and used no
					// right slot. Ejecting it restores the normal closed wing and lets the right
					// base take taps again.
					switch(nSelectMemory_l) {
						case SKULL:
						case ETERNAL:
						case JOKER_T2:
							driver_wing.setImageResource(R.drawable.veltemex_close);
							memory_r_b.setClickable(true);
							break;
					}
					
					// Re-enables left options by what the right slot still holds. Empty brings
					// back all eight, JOKER brings back FANG, and EXTREME_R brings back memory7_l.
					// METAL, TRIGGER or KIRIFUDA bring none back here; other options keep what the
					// right pick set.
					switch(nSelectMemory_r) {
					case 0:
						memory1_l.setClickable(true);
						memory1_l.setVisibility(View.VISIBLE);
						memory2_l.setClickable(true);
						memory2_l.setVisibility(View.VISIBLE);
						memory3_l.setClickable(true);
						memory3_l.setVisibility(View.VISIBLE);
						memory4_l.setClickable(true);
						memory4_l.setVisibility(View.VISIBLE);
						memory5_l.setClickable(true);
						memory5_l.setVisibility(View.VISIBLE);
						memory6_l.setClickable(true);
						memory6_l.setVisibility(View.VISIBLE);
						memory7_l.setClickable(true);
						memory7_l.setVisibility(View.VISIBLE);
						memory8_l.setClickable(true);
						memory8_l.setVisibility(View.VISIBLE);
						break;
					case JOKER:
						memory4_l.setClickable(true);
						memory4_l.setVisibility(View.VISIBLE);
						break;
					case EXTREME_R:
						memory7_l.setClickable(true);
						memory7_l.setVisibility(View.VISIBLE);
					}
					// Any left pick may have hidden right options, so all four come back.
					memory1_r.setClickable(true);
					memory1_r.setVisibility(View.VISIBLE);
					memory2_r.setClickable(true);
					memory2_r.setVisibility(View.VISIBLE);
					memory3_r.setClickable(true);
					memory3_r.setVisibility(View.VISIBLE);
					memory4_r.setClickable(true);
					memory4_r.setVisibility(View.VISIBLE);
				}
				// Cleared only after the switches above have read the old left value.
				nSelectMemory_l = 0;
				bStandBy_l = false;
			}
			break;

		case R.id.memory_r:
			// Same loop stop as the left slot, on every tap.
			if (mp_changing_r != null) {
				mp_changing_r.release();
				mp_changing_r = null;
			}
			if ((!bChange)&&(bStandBy_r)) {
				sp.play(se_memory_off, 1.0f, 1.0f, 0, 0, 1.0f);
				tl1_r.setVisibility(View.VISIBLE);
				memory_r_b.setVisibility(View.INVISIBLE);
				memory_r_b.setAlpha(255);
				memory_r.setAlpha(0);
				memory_r_b.setClickable(true);
				// Cleared before re-enabling, since the left re-enable below does not read it.
				nSelectMemory_r = 0;
				bStandBy_r = false;
				
				// Every right pick hid left options 5, 6 and 8, and some hid more, so all eight
				// return. In dream mode they stay hidden as the long press left them.
				if (!bDream) {
					memory1_l.setClickable(true);
					memory1_l.setVisibility(View.VISIBLE);
					memory2_l.setClickable(true);
					memory2_l.setVisibility(View.VISIBLE);
					memory3_l.setClickable(true);
					memory3_l.setVisibility(View.VISIBLE);
					memory4_l.setClickable(true);
					memory4_l.setVisibility(View.VISIBLE);
					memory5_l.setClickable(true);
					memory5_l.setVisibility(View.VISIBLE);
					memory6_l.setClickable(true);
					memory6_l.setVisibility(View.VISIBLE);
					memory7_l.setClickable(true);
					memory7_l.setVisibility(View.VISIBLE);
					memory8_l.setClickable(true);
					memory8_l.setVisibility(View.VISIBLE);
				}			}
			break;
			
		case R.id.change:
			// Second press closes the change.
			if (bChange) {
				sp.play(se_driver_close, 1.0f, 1.0f, 0, 0, 1.0f);
				// Lost-type left memories close to the lost driver drawable; everything else
				// closes to the normal one.
				if (nSelectMemory_l == SKULL||nSelectMemory_l == ETERNAL||nSelectMemory_l == JOKER_T2) {
					driver_wing.setImageResource(R.drawable.lostdriver_close);
				} else {
					driver_wing.setImageResource(R.drawable.veltemex_close);
				}
				// Slot images become tappable again so the slots can be ejected.
				memory_l.setClickable(true);
				memory_r.setClickable(true);
				// Each slot image returns to the drawable set when its memory was picked; for
				// example, CYCLONE goes back to memory_c1b.
				if (nSelectMemory_l == CYCLONE) {
					memory_l.setImageResource(R.drawable.memory_c1b);
				} else if (nSelectMemory_l == SHIPPUU) {
					memory_l.setImageResource(R.drawable.memory_c3b);
				} else if (nSelectMemory_l == HEAT) {
					memory_l.setImageResource(R.drawable.memory_h1b);
				} else if (nSelectMemory_l == LUNA) {
					memory_l.setImageResource(R.drawable.memory_l1b);
				} else if (nSelectMemory_l == FANG) {
					memory_l.setImageResource(R.drawable.memory_f1b);
				} else if (nSelectMemory_l == SKULL) {
					memory_l.setImageResource(R.drawable.memory_s1b);
				} else if (nSelectMemory_l == ETERNAL) {
					memory_l.setImageResource(R.drawable.memory_e1b);
				} else if (nSelectMemory_l == EXTREME_L) {
					memory_l.setImageResource(R.drawable.memory_xl1b);
				} else if (nSelectMemory_l == JOKER_T2) {
					memory_l.setImageResource(R.drawable.memory_jt21b);
				}
				
				if (nSelectMemory_r == JOKER) {
					memory_r.setImageResource(R.drawable.memory_j1b);
				} else if (nSelectMemory_r == KIRIFUDA) {
					memory_r.setImageResource(R.drawable.memory_j3b);
				} else if (nSelectMemory_r == METAL) {
					memory_r.setImageResource(R.drawable.memory_m1b);
				} else if (nSelectMemory_r == TRIGGER) {
					memory_r.setImageResource(R.drawable.memory_t1b);
				} else if (nSelectMemory_r == EXTREME_R) {
					memory_r.setImageResource(R.drawable.memory_xr1b);
				}
				
				// Cleared so the next press opens again and ejecting is allowed.
				bChange = false;
			} else if (
				((nSelectMemory_l != SKULL)&&(nSelectMemory_l != ETERNAL)&&(nSelectMemory_l != JOKER_T2)&&(bStandBy_l)&&(bStandBy_r))
				||(((nSelectMemory_l == SKULL)||(nSelectMemory_l == ETERNAL)||(nSelectMemory_l == JOKER_T2))&&(bStandBy_l))
				)
				{
				// Reached when not changed and either of two cases holds. A left memory other than
				// SKULL, ETERNAL or JOKER_T2 needs both slots inserted; one of those three needs
				// only the left, as it takes no right memory. Example: SKULL with bStandBy_l true
				// passes even when bStandBy_r is false.
				if (mp_changing_r != null) {
					mp_changing_r.release();
					mp_changing_r = null;
				}
				if (mp_changing_l != null) {
					mp_changing_l.release();
					mp_changing_l = null;
				}
				// Plays the change sequence; the wing and slot images are set right after it.
				doChange();
				
				// Wing drawable by pairing: FANG and the lost types have their own, extreme needs
				// both extreme halves, and all other pairs use the normal open wing.
				if (nSelectMemory_l == FANG) {
					driver_wing.setImageResource(R.drawable.fangdriver);
				} else if (nSelectMemory_l == SKULL||nSelectMemory_l == ETERNAL||nSelectMemory_l == JOKER_T2) {
					driver_wing.setImageResource(R.drawable.lostdriver_open);
				} else if (nSelectMemory_l == EXTREME_L && nSelectMemory_r == EXTREME_R) {
					driver_wing.setImageResource(R.drawable.xtreamedriver);
				} else {
					driver_wing.setImageResource(R.drawable.veltemex_open);
				}
				
				// Each slot image switches to its changed-state drawable, chosen by the stored
				// value.
				if (nSelectMemory_l == CYCLONE) {
					memory_l.setImageResource(R.drawable.memory_c2);
				} else if (nSelectMemory_l == SHIPPUU) {
					memory_l.setImageResource(R.drawable.memory_c4);
				} else if (nSelectMemory_l == HEAT) {
					memory_l.setImageResource(R.drawable.memory_h2);
				} else if (nSelectMemory_l == LUNA) {
					memory_l.setImageResource(R.drawable.memory_l2);
				} else if (nSelectMemory_l == FANG) {
					memory_l.setImageResource(R.drawable.memory_f2);
				} else if (nSelectMemory_l == SKULL) {
					memory_l.setImageResource(R.drawable.memory_s2);
				} else if (nSelectMemory_l == ETERNAL) {
					memory_l.setImageResource(R.drawable.memory_e2);
				} else if (nSelectMemory_l == EXTREME_L) {
					memory_l.setImageResource(R.drawable.memory_xl2);
				} else if (nSelectMemory_l == JOKER_T2) {
					memory_l.setImageResource(R.drawable.memory_jt22);
				}
				
				if (nSelectMemory_r == JOKER) {
					memory_r.setImageResource(R.drawable.memory_j2);
				} else if (nSelectMemory_r == KIRIFUDA) {
					memory_r.setImageResource(R.drawable.memory_j4);
				} else if (nSelectMemory_r == METAL) {
					memory_r.setImageResource(R.drawable.memory_m2);
				} else if (nSelectMemory_r == TRIGGER) {
					memory_r.setImageResource(R.drawable.memory_t2);
				} else if (nSelectMemory_r == EXTREME_R) {
					memory_r.setImageResource(R.drawable.memory_xr2);
				}

				// Bases stop taking taps so the insertion step can't restart while changed;
				// ejecting re-enables them.
				memory_r_b.setClickable(false);
				memory_l_b.setClickable(false);
				bChange = true;
			}
			break;
			
		case R.id.memory1_l:
		case R.id.memory2_l:
		case R.id.memory3_l:
		case R.id.memory7_l:	
		case R.id.memory4_l:
		case R.id.memory8_l:	
		case R.id.memory5_l:
		case R.id.memory6_l:
			// Any left pick hides the left table and shows the base holding the picked memory.
			tl1_l.setVisibility(View.INVISIBLE);
			memory_l_b.setVisibility(View.VISIBLE);
			// The slot image stays untappable until the base tap inserts it.
			memory_l.setClickable(false);
			if (v.getId() == R.id.memory1_l) {
				// Option 1 stands for CYCLONE normally and SHIPPUU in dream mode.
				if (!bDream) {
					memory_l_b.setImageResource(R.drawable.memory_c1);
					memory_l.setImageResource(R.drawable.memory_c1b);
					sp.play(se_cyclone, 1.0f, 1.0f, 0, 0, 1.0f);
					
					nSelectMemory_l = CYCLONE;
					// CYCLONE, HEAT and LUNA hide right option 4, as doChange has no pairing of
					// them with EXTREME_R.
					memory4_r.setClickable(false);
					memory4_r.setVisibility(View.INVISIBLE);
				} else {
					memory_l_b.setImageResource(R.drawable.memory_c3);
					memory_l.setImageResource(R.drawable.memory_c3b);
					sp.play(se_shippuu, 1.0f, 1.0f, 0, 0, 1.0f);
					// SHIPPUU hides nothing; the long press already hid every right option but the
					// first.
					nSelectMemory_l = SHIPPUU;
				}
			} else if (v.getId() == R.id.memory2_l) {
				memory_l_b.setImageResource(R.drawable.memory_h1);
				memory_l.setImageResource(R.drawable.memory_h1b);
				sp.play(se_heat, 1.0f, 1.0f, 0, 0, 1.0f);
				nSelectMemory_l = HEAT;
				memory4_r.setClickable(false);
				memory4_r.setVisibility(View.INVISIBLE);
			} else if (v.getId() == R.id.memory3_l) {
				memory_l_b.setImageResource(R.drawable.memory_l1);
				memory_l.setImageResource(R.drawable.memory_l1b);
				sp.play(se_luna, 1.0f, 1.0f, 0, 0, 1.0f);
				nSelectMemory_l = LUNA;
				memory4_r.setClickable(false);
				memory4_r.setVisibility(View.INVISIBLE);
				
			} else if (v.getId() == R.id.memory4_l) {
				memory_l_b.setImageResource(R.drawable.memory_f1);
				memory_l.setImageResource(R.drawable.memory_f1b);
				sp.play(se_fang, 1.0f, 1.0f, 0, 0, 1.0f);
				nSelectMemory_l = FANG;
				// FANG leaves only right option 1, matching doChange's single FANG pairing with
				// JOKER.
				memory2_r.setClickable(false);
				memory2_r.setVisibility(View.INVISIBLE);
				memory3_r.setClickable(false);
				memory3_r.setVisibility(View.INVISIBLE);
				memory4_r.setClickable(false);
				memory4_r.setVisibility(View.INVISIBLE);
			} else if (v.getId() == R.id.memory5_l) {
				// Lost types show the lost driver closed and hide every right option, since they
				// change without a right memory.
				driver_wing.setImageResource(R.drawable.lostdriver_close);
				memory_l_b.setImageResource(R.drawable.memory_s1);
				memory_l.setImageResource(R.drawable.memory_s1b);
				sp.play(se_skull, 1.0f, 1.0f, 0, 0, 1.0f);
				nSelectMemory_l = SKULL;
				memory1_r.setClickable(false);
				memory1_r.setVisibility(View.INVISIBLE);
				memory2_r.setClickable(false);
				memory2_r.setVisibility(View.INVISIBLE);
				memory3_r.setClickable(false);
				memory3_r.setVisibility(View.INVISIBLE);
				memory4_r.setClickable(false);
				memory4_r.setVisibility(View.INVISIBLE);
			} else if (v.getId() == R.id.memory6_l) {
				driver_wing.setImageResource(R.drawable.lostdriver_close);
				memory_l_b.setImageResource(R.drawable.memory_e1);
				memory_l.setImageResource(R.drawable.memory_e1b);
				sp.play(se_eternal, 1.0f, 1.0f, 0, 0, 1.0f);
				nSelectMemory_l = ETERNAL;
				memory1_r.setClickable(false);
				memory1_r.setVisibility(View.INVISIBLE);
				memory2_r.setClickable(false);
				memory2_r.setVisibility(View.INVISIBLE);
				memory3_r.setClickable(false);
				memory3_r.setVisibility(View.INVISIBLE);
				memory4_r.setClickable(false);
				memory4_r.setVisibility(View.INVISIBLE);
			} else if (v.getId() == R.id.memory7_l) {
				memory_l_b.setImageResource(R.drawable.memory_xl1);
				memory_l.setImageResource(R.drawable.memory_xl1b);
				sp.play(se_xtreme, 1.0f, 1.0f, 0, 0, 1.0f);
				nSelectMemory_l = EXTREME_L;
				// EXTREME_L leaves only right option 4, the other extreme half.
				memory1_r.setClickable(false);
				memory1_r.setVisibility(View.INVISIBLE);
				memory2_r.setClickable(false);
				memory2_r.setVisibility(View.INVISIBLE);
				memory3_r.setClickable(false);
				memory3_r.setVisibility(View.INVISIBLE);
			} else if (v.getId() == R.id.memory8_l) {
				driver_wing.setImageResource(R.drawable.lostdriver_close);
				memory_l_b.setImageResource(R.drawable.memory_jt21);
				memory_l.setImageResource(R.drawable.memory_jt21b);
				sp.play(se_joker, 1.0f, 1.0f, 0, 0, 1.0f);
				nSelectMemory_l = JOKER_T2;
				memory1_r.setClickable(false);
				memory1_r.setVisibility(View.INVISIBLE);
				memory2_r.setClickable(false);
				memory2_r.setVisibility(View.INVISIBLE);
				memory3_r.setClickable(false);
				memory3_r.setVisibility(View.INVISIBLE);
				memory4_r.setClickable(false);
				memory4_r.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.memory1_r:
		case R.id.memory2_r:
		case R.id.memory3_r:
		case R.id.memory4_r:
			// Any right pick hides the right table and shows its base; the slot stays untappable
			// until inserted.
			tl1_r.setVisibility(View.INVISIBLE);
			memory_r_b.setVisibility(View.VISIBLE);
			memory_r.setClickable(false);
			if (v.getId() == R.id.memory1_r) {
				if (!bDream) {
					memory_r_b.setImageResource(R.drawable.memory_j1);
					memory_r.setImageResource(R.drawable.memory_j1b);
					sp.play(se_joker, 1.0f, 1.0f, 0, 0, 1.0f);
					nSelectMemory_r = JOKER;
					// JOKER hides the EXTREME_L option.
					memory7_l.setClickable(false);
					memory7_l.setVisibility(View.INVISIBLE);
				} else {
					memory_r_b.setImageResource(R.drawable.memory_j3);
					memory_r.setImageResource(R.drawable.memory_j3b);
					sp.play(se_kirifuda, 1.0f, 1.0f, 0, 0, 1.0f);
					nSelectMemory_r = KIRIFUDA;
				}
			} else if (v.getId() == R.id.memory2_r) {
				memory_r_b.setImageResource(R.drawable.memory_m1);
				memory_r.setImageResource(R.drawable.memory_m1b);
				sp.play(se_metal, 1.0f, 1.0f, 0, 0, 1.0f);
				nSelectMemory_r = METAL;
					// METAL and TRIGGER hide the FANG and EXTREME_L options, which doChange pairs
					// only with JOKER and EXTREME_R respectively.
					memory4_l.setClickable(false);
					memory4_l.setVisibility(View.INVISIBLE);
					memory7_l.setClickable(false);
					memory7_l.setVisibility(View.INVISIBLE);
			} else if (v.getId() == R.id.memory3_r) {
				memory_r_b.setImageResource(R.drawable.memory_t1);
				memory_r.setImageResource(R.drawable.memory_t1b);
				sp.play(se_trigger, 1.0f, 1.0f, 0, 0, 1.0f);
				nSelectMemory_r = TRIGGER;
				memory4_l.setClickable(false);
				memory4_l.setVisibility(View.INVISIBLE);
				memory7_l.setClickable(false);
				memory7_l.setVisibility(View.INVISIBLE);
			} else if (v.getId() == R.id.memory4_r) {
				memory_r_b.setImageResource(R.drawable.memory_xr1);
				memory_r.setImageResource(R.drawable.memory_xr1b);
				sp.play(se_xtreme, 1.0f, 1.0f, 0, 0, 1.0f);
				nSelectMemory_r = EXTREME_R;
				// EXTREME_R hides left options 1 to 4. With 5, 6 and 8 hidden below, only
				// EXTREME_L stays pickable.
				memory1_l.setClickable(false);
				memory1_l.setVisibility(View.INVISIBLE);
				memory2_l.setClickable(false);
				memory2_l.setVisibility(View.INVISIBLE);
				memory3_l.setClickable(false);
				memory3_l.setVisibility(View.INVISIBLE);
				memory4_l.setClickable(false);
				memory4_l.setVisibility(View.INVISIBLE);
			}
			// Every right pick hides the lost-type options, which take no right memory.
			memory5_l.setClickable(false);
			memory5_l.setVisibility(View.INVISIBLE);
			memory6_l.setClickable(false);
			memory6_l.setVisibility(View.INVISIBLE);
			memory8_l.setClickable(false);
			memory8_l.setVisibility(View.INVISIBLE);
			break;
			
		default:
			break;
		}
	}
	
	//================================================================================
	private void doChangingSound(boolean isRight) {
		// Starts the insertion sound at once and creates the side's standby player without
		// starting it, using the dream variant when bDream is set.
		mp_memory_on = MediaPlayer.create(this, R.raw.memory_on);
		mp_memory_on.start();
		if (isRight) {
			if (!bDream) {
				mp_changing_r = MediaPlayer.create(this, R.raw.changing);
			} else {
				mp_changing_r = MediaPlayer.create(this, R.raw.changing_dream);
			}
			// When insertion ends, the standby sound starts looping. The null check covers a slot
			// ejected or changed during the insertion sound, which releases and clears the player.
			mp_memory_on.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					if (mp_changing_r != null) {
						mp_changing_r.setLooping(true);
						mp_changing_r.start();
					}						
					// Releases the insertion player and clears the field.
					mp.release();
					mp_memory_on = null;
				}
			});
		} else {
			if (!bDream) {
				mp_changing_l = MediaPlayer.create(this, R.raw.changing);
			} else {
				mp_changing_l = MediaPlayer.create(this, R.raw.changing_dream);
			}
			mp_memory_on.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					if (mp_changing_l != null) {
						mp_changing_l.setLooping(true);
						mp_changing_l.start();
					}						
					mp.release();
					mp_memory_on = null;
				}
			});
		}
		
	}

	/**
	 * Starts the change effect and shows a titleless dialog with the pairing image. The pairing
	 * voice starts when the effect ends, and the dialog closes when the voice ends.
	 */
	private void doChange() {
		mp_change_se = MediaPlayer.create(this, R.raw.change);
		mp_change_se.start();
		
		m_AnimDlg = new Dialog(this, R.style.DialogEffect);
		m_AnimDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView imageView = new ImageView(this);
		
		// First matching branch wins; SKULL, ETERNAL and JOKER_T2 match on the left alone.
		// Example: CYCLONE with METAL loads cyclone_metal and img_cyclone_metal.
		if (nSelectMemory_l == CYCLONE && nSelectMemory_r == JOKER) {
			mp_change = MediaPlayer.create(this, R.raw.cyclone_joker);
			imageView.setImageResource(R.drawable.img_cyclone_joker);
		} else if (nSelectMemory_l == SHIPPUU && nSelectMemory_r == KIRIFUDA) {
			mp_change = MediaPlayer.create(this, R.raw.shippuu_kirifuda);
			imageView.setImageResource(R.drawable.img_shippuu_kirifuda);
		} else if (nSelectMemory_l == CYCLONE && nSelectMemory_r == METAL) {
			mp_change = MediaPlayer.create(this, R.raw.cyclone_metal);
			imageView.setImageResource(R.drawable.img_cyclone_metal);
		} else if (nSelectMemory_l == CYCLONE && nSelectMemory_r == TRIGGER) {
			mp_change = MediaPlayer.create(this, R.raw.cyclone_trigger);
			imageView.setImageResource(R.drawable.img_cyclone_trigger);
		} else if (nSelectMemory_l == HEAT && nSelectMemory_r == JOKER) {
			mp_change = MediaPlayer.create(this, R.raw.heat_joker);
			imageView.setImageResource(R.drawable.img_heat_joker);
		} else if (nSelectMemory_l == HEAT && nSelectMemory_r == METAL) {
			mp_change = MediaPlayer.create(this, R.raw.heat_metal);
			imageView.setImageResource(R.drawable.img_heat_metal);
		} else if (nSelectMemory_l == HEAT && nSelectMemory_r == TRIGGER) {
			mp_change = MediaPlayer.create(this, R.raw.heat_trigger);
			imageView.setImageResource(R.drawable.img_heat_trigger);
		} else if (nSelectMemory_l == LUNA && nSelectMemory_r == JOKER) {
			mp_change = MediaPlayer.create(this, R.raw.luna_joker);
			imageView.setImageResource(R.drawable.img_luna_joker);
		} else if (nSelectMemory_l == LUNA && nSelectMemory_r == METAL) {
			mp_change = MediaPlayer.create(this, R.raw.luna_metal);
			imageView.setImageResource(R.drawable.img_luna_metal);
		} else if (nSelectMemory_l == LUNA && nSelectMemory_r == TRIGGER) {
			mp_change = MediaPlayer.create(this, R.raw.luna_trigger);
			imageView.setImageResource(R.drawable.img_luna_trigger);
		} else if (nSelectMemory_l == FANG && nSelectMemory_r == JOKER) {
			mp_change = MediaPlayer.create(this, R.raw.fang_joker);
			imageView.setImageResource(R.drawable.img_fang_joker);
		} else if (nSelectMemory_l == SKULL) {
			mp_change = MediaPlayer.create(this, R.raw.lost_skull);
			imageView.setImageResource(R.drawable.img_skull);
		} else if (nSelectMemory_l == ETERNAL) {
			mp_change = MediaPlayer.create(this, R.raw.lost_eternal);
			imageView.setImageResource(R.drawable.img_eternal);
		} else if (nSelectMemory_l == EXTREME_L && nSelectMemory_r == EXTREME_R) {
			mp_change = MediaPlayer.create(this, R.raw.change_xtreme);
			imageView.setImageResource(R.drawable.img_extreme);
		} else if (nSelectMemory_l == JOKER_T2) {
			mp_change = MediaPlayer.create(this, R.raw.joker_t2);
			imageView.setImageResource(R.drawable.img_joker_t2);
		} 
		
		// The dialog opens immediately, while the change effect plays.
		m_AnimDlg.setContentView(imageView);
		m_AnimDlg.show();
		// Chains the voice after the effect, then frees the effect player.
		mp_change_se.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp_change.start();
				mp.release();
			}
		});
		// The dismiss listener is attached only when a pairing set mp_change.
		if (mp_change != null) {
			mp_change.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					m_AnimDlg.dismiss();
					mp.release();
				}
			});
		}
	}

	/**
	 * Releases and drops the looping and change players, so they don't keep sounding once the
	 * activity is no longer visible.
	 */
	protected void onStop() {
		super.onStop();
		if (mp_changing_l != null) {
			mp_changing_l.release();
			mp_changing_l = null;
		}
		if (mp_changing_r != null) {
			mp_changing_r.release();
			mp_changing_r = null;
		}
		if (mp_change_se != null) {
			mp_change_se.release();
			mp_change_se = null;
		}
		if (mp_change != null) {
			mp_change.release();
			mp_change = null;
		}
	}
	
	/**
	 * Releases the sound pool and its loaded samples.
	 */
	protected void onDestroy() {
		super.onDestroy();
		sp.release();
	}
	
	/**
	 * Toggles dream mode from option 1 of either side, but only while both slots are empty;
	 * otherwise it changes nothing.
	 */
	public boolean onLongClick(View v) {
		if (nSelectMemory_r == 0 && nSelectMemory_l == 0) {
			if (!bDream) {
				// Entering dream mode: option 1 on each side shows its alternate, and all other
				// options are hidden so only that pair can be picked.
				memory1_l.setImageResource(R.drawable.m_shippuu);
				memory1_r.setImageResource(R.drawable.m_kirifuda);
					memory2_l.setClickable(false);
					memory2_l.setVisibility(View.INVISIBLE);
					memory3_l.setClickable(false);
					memory3_l.setVisibility(View.INVISIBLE);
					memory4_l.setClickable(false);
					memory4_l.setVisibility(View.INVISIBLE);
					memory5_l.setClickable(false);
					memory5_l.setVisibility(View.INVISIBLE);
					memory6_l.setClickable(false);
					memory6_l.setVisibility(View.INVISIBLE);
					memory7_l.setClickable(false);
					memory7_l.setVisibility(View.INVISIBLE);
					memory8_l.setClickable(false);
					memory8_l.setVisibility(View.INVISIBLE);
					memory2_r.setClickable(false);
					memory2_r.setVisibility(View.INVISIBLE);
					memory3_r.setClickable(false);
					memory3_r.setVisibility(View.INVISIBLE);
					memory4_r.setClickable(false);
					memory4_r.setVisibility(View.INVISIBLE);
			} else {
				// Leaving dream mode restores the normal option 1 images and shows every option
				// again.
				memory1_l.setImageResource(R.drawable.m_cyclone);
				memory1_r.setImageResource(R.drawable.m_joker);
					memory2_l.setClickable(true);
					memory2_l.setVisibility(View.VISIBLE);
					memory3_l.setClickable(true);
					memory3_l.setVisibility(View.VISIBLE);
					memory4_l.setClickable(true);
					memory4_l.setVisibility(View.VISIBLE);
					memory5_l.setClickable(true);
					memory5_l.setVisibility(View.VISIBLE);
					memory6_l.setClickable(true);
					memory6_l.setVisibility(View.VISIBLE);
					memory7_l.setClickable(true);
					memory7_l.setVisibility(View.VISIBLE);
					memory8_l.setClickable(true);
					memory8_l.setVisibility(View.VISIBLE);
					memory2_r.setClickable(true);
					memory2_r.setVisibility(View.VISIBLE);
					memory3_r.setClickable(true);
					memory3_r.setVisibility(View.VISIBLE);
					memory4_r.setClickable(true);
					memory4_r.setVisibility(View.VISIBLE);
			}
			// onClick reads this flag to decide which memory option 1 selects.
			bDream = !bDream;
		}
		// Returning false leaves the event unconsumed, so the click can still reach onClick when
		// the press ends, and that click sees the flipped bDream.
		return false;
	}
}
