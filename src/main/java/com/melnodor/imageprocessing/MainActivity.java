/*
 * Runs the single-screen editor: an image picked from the gallery is decoded at a size set by
 * resolutionIndex and shown in imgView. Two copies are kept with it: beforeImg for undo and
 * afterImg as the source the eraser paints back from. The spinner picks a filter and sets the seek
 * bar range, viewThreshold turns the bar position into the signed barNum, and Execute hands the
 * shown bitmap, the spinner position and barNum to convertTask. Save asks for a document URI and
 * writes the shown bitmap as PNG in onActivityResult. width and height stay 0 until a load
 * succeeds, and the buttons that need an image and onTouch check them first.
 */
package com.melnodor.imageprocessing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Acts as the click listener for every button and the touch listener for the image and both scroll
 * views, dispatching on which view fired.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

	// 定数
	private final int REQUEST_PERMISSION = 1000; 	    // 許可要求のリクエストコード

	/**
	 * Request codes told apart in onActivityResult; REQUEST_PERMISSION is the code matched in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_GALLERY = 0;		// activityを見分ける番号
	private static final int REQUEST_SAVE_IMAGE = 1002;	// 一旦保存

	// 大きさの設定
	private static final int IMAGE_MAX_WIDTH = 2100;
	/**
	 * The decode limit per side is IMAGE_MAX minus resolutionIndex*400, so index 0 gives 2100 and
	 * the default 3 gives 900.
	 */
	private static final int IMAGE_MAX_HEIGHT = 2100;
	/**
	 * An image is upscaled at load only when both of its sides fall below these minimums.
	 */
	private static final int IMAGE_MIN_WIDTH = 500;
	private static final int IMAGE_MIN_HEIGHT = 500;

	// メンバ宣言
	private ImageView imgView;

	private Button hBtn1;

	private Spinner itemSpinner;
	/**
	 * Label of the selected spinner item; viewThreshold compares it to the item strings, and while
	 * it is null every comparison fails and the raw bar value is used.
	 */
	private String object;

	private TextView barText;
	/**
	 * Signed value shown beside the bar and passed to convertTask; it changes only in
	 * viewThreshold, so it reflects the bar as of the last drag release or plus/minus press.
	 */
	private int barNum;

	private ImageButton kBtn;
	private ImageButton kakuBtn;
	private ImageButton resoBtn;

	private Button eBtn;
	private Button sBtn;
	private ImageButton rBtn;

	private ImageButton pBtn;
	private ImageButton mBtn;
	private SeekBar seekBar;

	/**
	 * The bitmap currently in imgView, re-read from the view before each use because convertTask
	 * and the eraser replace what is shown.
	 */
	private Bitmap viewImg;
	/**
	 * Copy of the image as loaded and never changed afterwards, so the eraser paints back pixels
	 * of the loaded image.
	 */
	private Bitmap afterImg;
	private Bitmap beforeImg;
	private convertTask task_;

	/**
	 * Size of the loaded image; both stay 0 until a load succeeds and serve as the loaded-image
	 * check.
	 */
	private int width, height;

	// 消しゴムクラス
	private boolean btn_k_flg;
	/**
	 * btn_kaku_flg is true while imgView is at doubled size; btn_k_flg is true while eraser mode
	 * is on.
	 */
	private boolean btn_kaku_flg;

	// 解像度設定のインデックス(初期値|900*900)
	private int resolutionIndex;

	// 広告三クラス
	private AdView mAdView;
	private InterstitialAd mInterstitialAd;
	/**
	 * adCount counts executions since the last interstitial attempt; adDispCount counts closed
	 * interstitials and widens the gap before the next one in showAd.
	 */
	private int adCount;
	private int adDispCount;

	// レビュー依頼クラス
	int reviewCount;

	// スピナーの処理を文字列で行う
	private String itemHue;
	private String itemSaturation;
	private String itemLuminance;
	private String itemBinarization;
	private String itemSmoothing;
	private String itemMosaic;
	private String itemNoise;
	private String itemEdge;
	private String itemDeclease;
	private String threshold;

	// インスタンス化
	public MainActivity(){
		width = 0; height = 0;
		btn_k_flg = false;
		btn_kaku_flg = false;
		resolutionIndex = 3;
		adCount = 0; adDispCount = 0;
		reviewCount = 0;
		itemHue = ""; itemSaturation = ""; itemLuminance = "";
		itemBinarization = ""; itemSmoothing = ""; itemMosaic = "";
		itemNoise = ""; itemEdge = ""; itemDeclease = "";
		threshold = "";
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// メンバの割り当て
		imgView = findViewById(R.id.imgview_id);
		seekBar = findViewById(R.id.SeekBar01);

		// 広告機能の使用
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		// バナー作成
		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// インタースティシャル作成
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		adCount = 0;
		adDispCount = 0;

		// スピナーの処理
		itemHue = getString(R.string.itemHue);
		itemSaturation = getString(R.string.itemSaturation);
		itemLuminance = getString(R.string.itemLuminance);
		itemBinarization = getString(R.string.itemBinarization);
		itemSmoothing = getString(R.string.itemSmoothing);
		itemMosaic = getString(R.string.itemMosaic);
		itemNoise = getString(R.string.itemNoise);
		itemEdge = getString(R.string.itemEdge);
		itemDeclease = getString(R.string.itemDeclease);
		threshold = getString(R.string.threshold);

		//デフォルトのレイアウト
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		//項目を設定
		adapter.add(itemHue);
		adapter.add(itemSaturation);
		adapter.add(itemLuminance);
		adapter.add(itemBinarization);
		adapter.add(itemSmoothing);
		adapter.add(itemMosaic);
		adapter.add(itemNoise);
		adapter.add(itemEdge);
		adapter.add(itemDeclease);


		//アダプターを設定
		itemSpinner = findViewById(R.id.headSpinner1);
		itemSpinner.setAdapter(adapter);
		itemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView parent,View view, int position, long id) {
				// The adapter order fixes the position later passed to convertTask, from 0 for the
				// first item added to 8 for the last; each branch sets the bar range and starting
				// value for that filter.
				object = (String)parent.getSelectedItem();

				if (itemHue.equals(object)){				// 色相
					seekBar.setMax(300);
					seekBar.setProgress(150);
				}else if (itemSaturation.equals(object)){	// 彩度
					seekBar.setMax(100);
					seekBar.setProgress(50);
				}else if (itemLuminance.equals(object)){	// 明度
					seekBar.setMax(100);
					seekBar.setProgress(50);
				}else if (itemBinarization.equals(object)){	// 閾値
					seekBar.setMax(256);
					seekBar.setProgress(100);
				}else if (itemSmoothing.equals(object)){	// スムージング
					seekBar.setMax(3);
					seekBar.setProgress(1);
				}else if (itemMosaic.equals(object)){		// モザイク
					seekBar.setMax(20);
					seekBar.setProgress(5);
				}else if (itemNoise.equals(object)){		// ノイズ
					seekBar.setMax(100);
					seekBar.setProgress(50);
				}else if (itemEdge.equals(object)){			// エッジ検出
					seekBar.setMax(1);
					seekBar.setProgress(0);
				}else if (itemDeclease.equals(object)){		// 劣化除去
					seekBar.setMax(49);
					seekBar.setProgress(24);
				}
				// Refreshes barNum at once so it matches the new range before any Execute.
				viewThreshold();
			}

			@Override
			public void onNothingSelected(AdapterView arg0) {

			}

		});

		// 閾値バー初期化(棒グラフ部)
		barText = findViewById(R.id.textView);
		barNum = 100;
		barText.setText(threshold + ":" + String.valueOf(barNum));

		// 閾値バー初期化
		seekBar = findViewById(R.id.SeekBar01);
		seekBar.setMax(256);
		seekBar.setProgress(100);
		// Only the drag release updates barNum; onProgressChanged does nothing, so the label does
		// not follow the thumb while dragging.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				viewThreshold();		// しきい値数字表示

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});

		// ボタンの割り当て
		hBtn1 = findViewById(R.id.headButton1);
		eBtn = findViewById(R.id.exeButton);
		sBtn = findViewById(R.id.storageButton);
		rBtn = findViewById(R.id.returnBtn);

		kBtn = findViewById(R.id.kesiBtn);				// 消しゴム機能
		resoBtn = findViewById(R.id.resoBtn);				// 解像度設定

		pBtn = findViewById(R.id.plusBtn);				// PLUS
		mBtn = findViewById(R.id.minusBtn);				// MINUS

		kakuBtn = findViewById(R.id.kakuBtn);				// 拡大機能

		// それぞれのボタンにクリックリスナを追加
		hBtn1.setOnClickListener(this);
		eBtn.setOnClickListener(this);
		sBtn.setOnClickListener(this);
		rBtn.setOnClickListener(this);

		kBtn.setOnClickListener(this);
		resoBtn.setOnClickListener(this);

		pBtn.setOnClickListener(this);
		mBtn.setOnClickListener(this);

		kakuBtn.setOnClickListener(this);

		// それぞれの viewにタッチリスナーを追加
		imgView.setOnTouchListener(this);

		HorizontalScrollView scrollViewB = findViewById(R.id.scrollViewB);
		scrollViewB.setOnTouchListener(this);
		ScrollView scrollViewC = findViewById(R.id.scrollViewC);
		scrollViewC.setOnTouchListener(this);

		// 最初に許可を求める
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			checkPermission();
		}
	}


	// しきい値表示(棒グラフの数字部分)
	public void viewThreshold() {
		// For hue, progress 200 gives 50; for saturation and luminance, progress 30 gives -20; for
		// the last item, progress 0..49 gives 1..50; every other filter uses the raw progress.
		if (itemHue.equals(object)){				// 色相
			barNum = seekBar.getProgress()-150;
		}else if (itemSaturation.equals(object)){	// 彩度
			barNum = seekBar.getProgress()-50;
		}else if (itemLuminance.equals(object)){	// 明度
			barNum = seekBar.getProgress()-50;
		}else if (itemDeclease.equals(object)){		// 劣化除去
			barNum = seekBar.getProgress()+1;
		}else{
			barNum = seekBar.getProgress();
		}
		barText.setText(threshold + ":" + String.valueOf(barNum));
	}


	// ボタンを押したときの処理
	@Override
	public void onClick(View v) {

		// Opens a content picker limited to images; the choice comes back in onActivityResult
		// under REQUEST_GALLERY.
		if (v == hBtn1) {		// 画像選択ボタン

			// ギャラリー選択のインテントを取得
			Intent it = new Intent();
			it.setType("image/*");			// 画像を選択
			it.setAction(Intent.ACTION_GET_CONTENT);
			// ギャラリー選択のインテント出力
			startActivityForResult(it, REQUEST_GALLERY);

		} else if (v == eBtn) {		// 実行ボタン
			try {													// 例外処理
				if (width == 0 || height == 0) {					// 画像のロード判定
					Toast.makeText(this, getString(R.string.load),
							Toast.LENGTH_SHORT).show();
				} else {
					// This re-reads the shown bitmap, since convertTask may have replaced it, so the
					// filter runs on the last result.
					BitmapDrawable bmp = (BitmapDrawable)imgView.getDrawable();
					viewImg = bmp.getBitmap();
					// Snapshot taken before the filter runs, so Return undoes the last Execute.
					beforeImg = viewImg.copy(Bitmap.Config.ARGB_8888, true);
					task_ = new convertTask(this,					// 値を授受
							imgView, itemSpinner.getSelectedItemPosition(),barNum);
					// The task is started without waiting for it, so showAd runs while the filter
					// is still working.
					task_.execute(viewImg);

					// 広告表示
					showAd();
				}
			} catch (Exception e) {									// catch
				Toast.makeText(this, getString(R.string.showError),
						Toast.LENGTH_LONG).show();
			}

		} else if (v == rBtn) {		// 元の状態に戻す
			if (width == 0 || height == 0) {					// 画像のロード判定
				Toast.makeText(this, getString(R.string.load),
						Toast.LENGTH_SHORT).show();
			} else {
				// Restores a copy rather than beforeImg itself, so later edits to viewImg leave
				// the snapshot intact for another Return.
				viewImg = beforeImg.copy(Bitmap.Config.ARGB_8888, true);
				imgView.setImageBitmap(viewImg);
			}
		} else if(v == sBtn) {	// 仕上げ・保存ボタン
			if (width == 0 || height == 0) {					// 画像のロード判定
				Toast.makeText(this, getString(R.string.load),
						Toast.LENGTH_SHORT).show();
			}else{			// 保存
				BitmapDrawable bmp = (BitmapDrawable)imgView.getDrawable();
				// The bitmap written later in onActivityResult is the one captured here.
				viewImg = bmp.getBitmap();

				// WRITE_EXTERNAL_STORAGEについて許可判定
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					// Returns after asking, so the save dialog opens only on a later press once
					// permission is granted.
					requestStoragePermission();
					return;
				}

				try{					// 例外処理

					// 保存先選択ウィンドウ
					Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
					intent.setType("image/*");
					// The suggested file name is the current epoch millis with .png, as
					// onActivityResult writes PNG data.
					intent.putExtra(Intent.EXTRA_TITLE, System.currentTimeMillis() + ".png");
					startActivityForResult(intent, REQUEST_SAVE_IMAGE);

				}catch(Exception e){	// catch
					Toast.makeText(this, getString(R.string.prove),
							Toast.LENGTH_SHORT).show();
				}
			}

		} else if (v == kBtn ){		// 消しゴム消し
			// Toggles eraser mode and swaps the button icon to show the state.
			if (btn_k_flg){
				kBtn.setImageResource(R.drawable.kesi);
				btn_k_flg = false;
			}else{
				kBtn.setImageResource(R.drawable.kesi_b);
				btn_k_flg = true;
			}
		} else if (v == resoBtn) {		// 設定ボタン
			SettingActivity settingActivity = new SettingActivity();
			// A resolution chosen in the dialog applies only to images loaded afterwards.
			settingActivity.show(getFragmentManager(), "resolution");
		} else if (v == mBtn) {			// マイナスボタン 0までとする
			// Minus and plus keep the bar within 0..max and call viewThreshold themselves, since a
			// setProgress call from code does not reach onStopTrackingTouch.
			if(seekBar.getProgress()>0){
				seekBar.setProgress(seekBar.getProgress()-1);
				viewThreshold();
			}
		} else if (v == pBtn) {			// プラスボタン 最大値まで
			if (seekBar.getMax()>seekBar.getProgress()){
				seekBar.setProgress(seekBar.getProgress()+1);
				viewThreshold();
			}
		} else if (v == kakuBtn) {		// 拡大ボタン
			// Halves or doubles the current layout size of imgView, so two presses return it to
			// the size it had before.
			if (btn_kaku_flg) {
				// 一度縮小
				LinearLayout.LayoutParams layoutParams;
				layoutParams = new LinearLayout.LayoutParams(
						imgView.getLayoutParams().width / 2,
						imgView.getLayoutParams().height / 2);
				imgView.setLayoutParams(layoutParams);					// 適用
				kakuBtn.setImageResource(R.drawable.ic_zoom_in_black_24dp);
				btn_kaku_flg = !btn_kaku_flg;			// 反対にする
			} else{
				// 一度拡大
					LinearLayout.LayoutParams layoutParams;
					layoutParams = new LinearLayout.LayoutParams(
							imgView.getLayoutParams().width * 2,
							imgView.getLayoutParams().height * 2);
					imgView.setLayoutParams(layoutParams);					// 適用
					kakuBtn.setImageResource(R.drawable.ic_zoom_out_black_24dp);
					btn_kaku_flg = !btn_kaku_flg;			// 反対にする
			}
		}
	}


	// 許可を求める(APIが23以上のみ)
	public void checkPermission() {
		// 既に許可している
		if(ActivityCompat.checkSelfPermission(
				this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
		}
		// 拒否していた場合
		else{
			// Nothing happens when permission is already granted.
			requestStoragePermission();
		}
	}


	// 許可を求めるインテント
	private void requestStoragePermission(){
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					REQUEST_PERMISSION);
		}else{
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					REQUEST_PERMISSION);
		}
	}


	// アクセスの許可結果が非同期的に返却される
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_PERMISSION) {
			// A denial only shows a notice; saving stays blocked until permission is granted on a
			// later Save press.
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				// ユーザーが許可しなかった場合
				Toast.makeText(this, getString(R.string.notSave),
						Toast.LENGTH_SHORT).show();
			}
		}
	}


	// 開いたギャラリのインテントの中身をimgViewImageに表示する
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 画像選択ボタン用
		if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK){
			try {
				// The first decode with inJustDecodeBounds fills only the dimensions in options;
				// the stream is reopened because that pass consumed it.
				InputStream inSt = getContentResolver().openInputStream(data.getData());
				// 画像サイズ取得用一時Option
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// お試しロード
				BitmapFactory.decodeStream(inSt, null, options);
				inSt.close();

				// 読み込みの縮小サイズ
				options.inSampleSize = calculateInSampleSize(options, IMAGE_MAX_WIDTH - resolutionIndex*400, IMAGE_MAX_HEIGHT - resolutionIndex*400);
				// 再度読み込み
				inSt = getContentResolver().openInputStream(data.getData());
				options.inJustDecodeBounds = false;
				viewImg = BitmapFactory.decodeStream(inSt, null, options);
				inSt.close();

				// 小さい画像の対策
				if((IMAGE_MIN_WIDTH > viewImg.getWidth()) && (IMAGE_MIN_HEIGHT > viewImg.getHeight())){
					// 縦横に合わせて拡大
					Matrix mat = new Matrix();
					if(viewImg.getWidth() > viewImg.getHeight()){
						float scale = (float)IMAGE_MIN_WIDTH / viewImg.getWidth();
						mat.postScale(scale, scale);
					} else {
						float scale = (float)IMAGE_MIN_HEIGHT / viewImg.getHeight();
						mat.postScale(scale, scale);
					}
					// read Imageに適用
					viewImg = Bitmap.createBitmap(viewImg, 0, 0, viewImg.getWidth(), viewImg.getHeight(), mat, true);
				}

				// 画像表示
				imgView.setImageBitmap(viewImg);
				// Both copies start equal to the loaded image: beforeImg for Return, afterImg as
				// the eraser's source.
				beforeImg = viewImg.copy(Bitmap.Config.ARGB_8888, true);
				afterImg = viewImg.copy(Bitmap.Config.ARGB_8888, true);
				// Set last, so a load that fails earlier leaves width and height as they were.
				width = viewImg.getWidth();
				height = viewImg.getHeight();

			} catch (Exception e) {
				Toast.makeText(this, getString(R.string.showError),
						Toast.LENGTH_LONG).show();
			}

		}

		// 画像保存インテント
		if(requestCode == REQUEST_SAVE_IMAGE && resultCode == Activity.RESULT_OK){
			// compress returning false is turned into an IOException so it reaches the same error
			// notice as a stream failure.
			if(data.getData() != null){
				Uri uri = data.getData();
				// OutputStreamの初期化を省略
				try(OutputStream os = getContentResolver().openOutputStream(uri)) {
					if (!viewImg.compress(Bitmap.CompressFormat.PNG, 100, os)) {
						throw new IOException();
					}

					// 評価依頼を起こす
					reviewCount = reviewCount + 1;
					if (reviewCount == 3 || reviewCount == 8){
						ReviewManager manager = ReviewManagerFactory.create(this);
						Task<ReviewInfo> request = manager.requestReviewFlow();
						request.addOnCompleteListener(task -> {
							if (task.isSuccessful()){
								// review task is complete, optional to check ReviewInfo
								ReviewInfo reviewInfo = task.getResult();
								Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
								flow.addOnCompleteListener(task1 -> {
									// The flow has finished. The API does not indicate whether the user
									// reviewed or not, or even whether the review dialog was shown. Thus, no
									// matter the result, continue your app flow.

								});
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.saveError),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}


	// タッチ処理
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false without an image lets the scroll views handle the event.
		if (width == 0 || height == 0) {					// 画像のロード判定
			return false;
		}else{

			BitmapDrawable bmp = (BitmapDrawable)imgView.getDrawable();
			viewImg = bmp.getBitmap();			// bmpの更新

			try {
				if(btn_k_flg){			// 消しゴム
					// タッチ時の座標取得
					float pointX = event.getX();
					float pointY = event.getY();

					// 画像のサイズ
					int imageWidth = width;
					int imageHeight = height;

					// ImageViewのサイズ
					int vWidth = imgView.getWidth();
					int vHeight = imgView.getHeight();

					// 余白とimageの変換率
					int paddingX = 0;
					int paddingY = 0;
					float rate = 0;
					// 変換
					if (imageWidth > imageHeight) {
						// ImageViewと写真の幅の比
						rate = imageWidth / (float) vWidth;
						// ImageViewの高さと写真の高さから求める余白、imageViewの幅にあわせられているため
						paddingY = (int)((vHeight * rate - imageHeight) / 2);
					} else {
						rate = imageHeight / (float) vHeight;
						paddingX = (int)((vWidth * rate - imageWidth) / 2);
					}

					// viewから画像の位置へ変換
					float apointX = pointX*rate;
					float apointY = pointY*rate;

					// 画像の原点に(0, 0)を合わせる 小数点以下は切り捨て
					apointX = apointX - (apointX % 1) - paddingX;
					apointY = apointY - (apointY % 1) - paddingY;

					// 筆の初期化
					int radius = (int) (((width/10) * (vWidth/(float)imageWidth)));
					// 筆の大きさ
					int[] afterIntArray = new int[width*height];		// after用
					int[] viewIntArray = new int[width*height];			// view用
					int[] brushIntArray = new int[radius * radius * 4];	// 筆用
					// Full-image pixel arrays are read fresh on every touch event, so each event
					// works on the image as currently shown.
					afterImg.getPixels(afterIntArray, 0, width, 0, 0, width, height);
					viewImg.getPixels(viewIntArray, 0, width, 0, 0, width, height);
					// 筆の画像読み込み(レソースより)
					Bitmap brushTemp = BitmapFactory.decodeResource(getResources(), R.drawable.maru);
					// 筆の大きさに拡大
					brushTemp = Bitmap.createScaledBitmap(brushTemp, radius * 2, radius * 2, true);
					// 筆の画像Bitmapを各Pixcelへ
					brushTemp.getPixels(brushIntArray, 0, radius * 2, 0, 0, radius * 2, radius * 2);

					switch (event.getAction()){
						case MotionEvent.ACTION_DOWN: 	//タッチ開始時に呼び出される
							// The snapshot is taken once per stroke at finger down, so Return
							// undoes the whole stroke.
							beforeImg = viewImg.copy(Bitmap.Config.ARGB_8888, true);
							// 筆から参照し、処理
							for (int i = -radius; i < radius; i++) {
								for (int j = -radius; j < radius; j++) {
									// Y座標が範囲外かチェック
									if((apointY + i >= height) || (apointY + i < 0)){
										continue;
									}
									// X座標が範囲外かチェック
									if((apointX + j >= width) || (apointX + j < 0)){
										continue;
									}
									// 筆の白いところをカット
									else if (brushIntArray[(radius + i) * (radius) * 2 + (radius + j)] == Color.WHITE) {
										continue;
									}
									viewIntArray[((int)(apointY + i)) * width + ((int)(apointX + j))] =
											afterIntArray[((int)(apointY + i)) * width + ((int)(apointX + j))];
								}
							}
							// 元画像に適用
							viewImg.setPixels(viewIntArray, 0, width, 0, 0, width, height);
							// 画像表示
							imgView.setImageBitmap(viewImg);
							break;

						case MotionEvent.ACTION_MOVE: 	//タッチしたまま移動すると呼び出される
							// 筆から参照し、処理
							for (int i = -radius; i < radius; i++) {
								for (int j = -radius; j < radius; j++) {
									// Y座標が範囲外かチェック
									if((apointY + i >= height) || (apointY + i < 0)){
										continue;
									}
									// X座標が範囲外かチェック
									if((apointX + j >= width) || (apointX + j < 0)){
										continue;
									}
									// 筆の白いところをカット
									else if (brushIntArray[(radius + i) * (radius) * 2 + (radius + j)] == Color.WHITE) {
										continue;
									}
									viewIntArray[((int)(apointY + i)) * width + ((int)(apointX + j))] =
											afterIntArray[((int)(apointY + i)) * width + ((int)(apointX + j))];
								}
							}
							// 元画像に適用
							viewImg.setPixels(viewIntArray, 0, width, 0, 0, width, height);
							// 画像表示
							imgView.setImageBitmap(viewImg);
							break;

						case MotionEvent.ACTION_UP: 	//「指を」離したときに呼び出される

							break;
					}
					// Consuming the event keeps the scroll views from scrolling while erasing.
					return true;
				}else{
					return false;		// 消しゴムは使わない
				}
			} catch (Exception e) {
				// Any failure while erasing is dropped and the event is still consumed.
				return true;
			}

		}

	}


	// 対策　引数1:オプション　引数2:設定したい横のサイズ　引数3:設定したい縦のサイズ
	public static int calculateInSampleSize(BitmapFactory.Options options , int reqWidth , int reqHeight ){
		// 画像の大きさを取得
		final int height = options.outHeight ;
		final int width = options.outWidth;
		int inSampleSize = 1 ;

		// 画像が設定したサイズより大きい場合
		if (height > reqHeight || width > reqWidth) {
			// 画像の大きさと設定したサイズの比率を計算
			if (width > height) {
				inSampleSize = Math.round((float )height / (float )reqHeight);
			} else {
				inSampleSize = Math.round((float )width / (float )reqWidth);
			}
		}

		return inSampleSize ;
	}


	// 要素を取得するメソッド
	public int getResolutionIndex() {
		return resolutionIndex;
	}

	// 要素を設定するメソッド
	public void setResolutionIndex(int index) {
		// Only stored here; the next gallery load reads it when computing the decode limit.
		resolutionIndex = index;

		Toast.makeText(this, getString(R.string.setEnd),
				Toast.LENGTH_LONG).show();
	}


	// 広告表示
	private void showAd(){
		adCount = adCount + 1;
		// The count must pass (adDispCount+1)*(adDispCount+2), so the first interstitial comes on
		// the third execution and, after one has been closed, on the seventh; the count resets
		// even when no ad is loaded.
		if (adCount > ( (adDispCount+1)*(adDispCount+2) ) ){	// x=0:2, x=1:6, x=2:12 ....
			adCount = 0;
			if(mInterstitialAd.isLoaded()){
				mInterstitialAd.show();
				// This listener reloads the next ad and raises adDispCount only when the shown ad
				// is closed.
				mInterstitialAd.setAdListener(new AdListener(){
					@Override
					public void onAdClosed() {
						mInterstitialAd.loadAd(new AdRequest.Builder().build());
						adDispCount = adDispCount + 1;
					}
				});
			}else{
				Log.d("TAG", "The interstitial wasn't loaded yet.");
			}
		}
	}

}
