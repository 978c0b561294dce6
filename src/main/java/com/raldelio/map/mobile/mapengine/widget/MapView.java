/*
 * A view group that shows a GeoMap through a pan origin (locatePt, the screen position of the
 * extent's corner) and a scale. Touch events go to TouchEventHandler, which reports a mode. When
 * the mode is idle, onDraw renders the map into an offscreen bitmap cache and copies it to the
 * screen; during a drag or pinch it only shifts or stretches that cached bitmap. zoom and
 * displayRealPtInCenter change the origin and scale and request a redraw, while move only updates
 * the origin. In discrete mode the scale is picked from a resolutions table by level, each scale
 * being one over its resolution, and the scale limits are passed on to the zoom controls.
 */
package com.raldelio.map.mobile.mapengine.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.raldelio.map.mobile.mapengine.GeoLayer;
import com.raldelio.map.mobile.mapengine.GeoMap;
import com.raldelio.map.mobile.mapengine.GeoRect;
import com.raldelio.map.mobile.mapengine.inputhanding.TouchEventHandler;
import com.raldelio.map.mobile.mapengine.utility.MapUtility;

import java.io.FileOutputStream;

/**
 * 电子地图类
 *
 */
public class MapView extends ViewGroup {
	//地图实例
	private GeoMap map = null;
	
	private MapZoomControls mapZoomControls;
	private MapScaleBar mapScaleBar;
	public PointF locatePt;//地图原点的屏幕坐标
	private float mapScale = 1;//当前地图缩放比例
	
	/**
	 * Zero means zoom applies no lower bound; fitMapExtentToView sets it to the fit scale.
	 */
	private float minMapScale = 0;
	/**
	 * When false, zoom does not cap the scale at maxMapScale.
	 */
	public boolean mEnableMaxScale = true;
	private float maxMapScale =  2;

	/**
	 * Set by setMapDisplayFull and consumed by the next onDraw, which fits the extent to the view
	 * and clears it; setMapScale and discrete mode also clear it.
	 */
	private boolean isFullDisplay = false;
	
	// 1：连续缩放模式，2：按比例尺等级的离散模式
	private int mDisplayMode = 1;
	/**
	 * The minimum scale comes from the first entry and the maximum from the last, so entries are
	 * expected in decreasing order.
	 */
	public double[] resolutions = null;
	/**
	 * Index into resolutions, used only in discrete mode.
	 */
	private int level = 0;
	
	/** 缓冲图片 */
	public Bitmap cacheImage = null;
	/**
	 * Created together with cacheImage in onDraw; drawRealMap also draws into it from a background
	 * thread.
	 */
	private Canvas canvasCacheImage = null;
	/** 绘制用画笔 */
	private Paint mPaint = null; 
	
	private Context context = null;
	
	private OnMapScaleChangeListener mOnMapScaleChangeListener = null;
	private OnMapRefreshListener mOnMapRefreshListener = null;
	private OnMapClickListener mOnMapClickListener = null;

	private TouchEventHandler touchEventHandler;
	
	public MapView(Context context) {
		super(context);
		initMap(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMap(context);
	}

	public void setOnMapScaleChangeListener(OnMapScaleChangeListener pOnMapScaleChangeListener)	{
		mOnMapScaleChangeListener = pOnMapScaleChangeListener;
	}
	
	public void setOnMapRefreshListener(OnMapRefreshListener pOnMapRefreshListener) {
		mOnMapRefreshListener = pOnMapRefreshListener;
	}

	public void setOnMapClickListener(OnMapClickListener pOnMapClickListener) {
		mOnMapClickListener = pOnMapClickListener;
	}

	public OnMapClickListener getMapClickListener() {
		return mOnMapClickListener;
	}

	private void initMap(Context context) {
		
		this.context = context;

		setFocusable(true);
		// A ViewGroup skips onDraw unless told it draws.
		setWillNotDraw(false);

		mapZoomControls = new MapZoomControls(context, this);
		mapScaleBar = new MapScaleBar(this);
		touchEventHandler = new TouchEventHandler(context, this);

		locatePt = new PointF(0, 0);
		map = new GeoMap();

		// 设置绘图对象
		mPaint = new Paint(); 
		mPaint.setColor(Color.BLACK); 
		mPaint.setStrokeWidth(1);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setAntiAlias(true);
	}//private void initMap(Context context) 结束

	public GeoMap getMap() {
		return map;
	}

	/**
	 * Only mode 2 changes anything beyond the mode number: it resets to level 0 and derives the
	 * scale limits from the table ends, e.g. {4, 2, 1} gives scale 0.25, min 0.25 and max 1. Any
	 * other mode keeps the current scale and limits.
	 */
	public void setMapDisplayMode(int displayMode, double[] resolutions) {
		mDisplayMode = displayMode;
		if (mDisplayMode == 2) {
			// 离散模式
			isFullDisplay = false;
			this.resolutions = resolutions;
			mapScale = (float) (1L / this.resolutions[0]);
			level = 0;
			minMapScale = (float) (1L / this.resolutions[0]);
			maxMapScale = (float) (1L / this.resolutions[this.resolutions.length - 1]);
			mapZoomControls.setZoomScaleMax(maxMapScale);
			mapZoomControls.setZoomScaleMin(minMapScale);
		}
	}
	
	public int getMapDisplayMode() {
		return mDisplayMode;
	}
	
	public void addLayer(GeoLayer layer) {
		map.addLayer(layer);
	}
	
	public void setMapExtent(GeoRect rect) {
		map.setMapExtent(rect);
	}

	public void setMinMapScale(float mapScale) {
		minMapScale = mapScale;
		mapZoomControls.setZoomScaleMin(mapScale);
	}
	
	public float getMinMapScale() {
		return minMapScale;
	}

	public void setMaxMapScale(float mapScale) {
		maxMapScale = mapScale;
		mapZoomControls.setZoomScaleMax(mapScale);
	}
	
	public float getMaxMapScale() {
		return maxMapScale;
	}

	/**
	 * Level is left unchanged, so in discrete mode getMapScale still reports the level's scale.
	 */
	public void setMapScale(float mapScale) {
		isFullDisplay = false;
		this.mapScale = mapScale;
		mapZoomControls.updateZoomControlsState(mapScale);
	}

	public float getMapScale() {
		// In discrete mode the reported scale comes from the level, not from mapScale.
		if (mDisplayMode == 2) {
			return (float) (1 / resolutions[level]);
		} else {
			return mapScale;
		}
	}

	/**
	 * Does nothing until a resolutions table is set; level must be a valid index into it, and no
	 * redraw is requested.
	 */
	public void setMapLevel(int level) {
		if (resolutions != null) {
			this.level = level;
			mapScale = (float) (1L / resolutions[this.level]);
			if(mOnMapScaleChangeListener != null) {//刷新比例
				mOnMapScaleChangeListener.OnMapScaleChange(mapScale);
			}
		}
	}
	
	public int getMapLevelCount() {
		if (resolutions != null) {
			return resolutions.length;
		}
		return 0;
	}
	
	//标记在下次绘制时按视图尺寸全图显示
	public void setMapDisplayFull() {
		isFullDisplay = true;
	}

	public void setMapToCenter(){
	}
	
	public void displayMapToCenter(){
	}
	
	/**
	 * 将实际坐标点显示在地图中心
	 * @param pt 求转换的实际点
	 */
	public void displayRealPtInCenter(PointF pt) {
		displayRealPtInCenter(pt, true);
	}
	
	/**
	 * 将实际坐标点显示在地图中心
	 * @param pt 求转换的实际点
	 * @param isAnimation 是否动画移动（默认true）
	 */
	public void displayRealPtInCenter(final PointF pt, boolean isAnimation) {
		int width = getWidth();
	    int height = getHeight();
	    // Before the first layout the size is zero, so the recentering is deferred to the first
	    // global layout pass, runs once there, unregisters itself and is not animated.
	    if (width == 0) {//保证能够获取view的高度，有高度才能计算出正确的screen点
	    	ViewTreeObserver vto = getViewTreeObserver();  
	    	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
	    		public void onGlobalLayout() {
	    			getViewTreeObserver().removeGlobalOnLayoutListener(this);
	    			int width = getWidth();
	    	        int height = getHeight();
			        float screenX = MapUtility.GeoXToScreenX(pt.x, locatePt, mapScale, map.getMapExtent());
			  		float screenY = MapUtility.GeoYToScreenY(pt.y, locatePt, mapScale, map.getMapExtent());
			  		// Shifting the origin by the point's offset from the view center puts the
			  		// point at the center; e.g. width 800 and screenX 500 move the origin left by
			  		// 100.
			  		locatePt.x = locatePt.x - (screenX - width / 2);
			  		locatePt.y = locatePt.y - (screenY - height / 2);
	    		}  
	    	});
	    } else {
	        float screenX = MapUtility.GeoXToScreenX(pt.x, locatePt, mapScale, map.getMapExtent());
	  		float screenY = MapUtility.GeoYToScreenY(pt.y, locatePt, mapScale, map.getMapExtent());
	  		locatePt.x = locatePt.x - (screenX - width / 2);
	  		locatePt.y = locatePt.y - (screenY - height / 2);
	  		if (isAnimation) {
	  			// The origin already holds the new position. The animation starts the view
	  			// displaced by that same shift, as a fraction of its size, and slides it back to
	  			// zero.
	  			Animation animationTranslate = 
	  				new TranslateAnimation(
	  						TranslateAnimation.RELATIVE_TO_SELF, (screenX - width / 2) / width,
	  						TranslateAnimation.RELATIVE_TO_SELF, 0,
	  						TranslateAnimation.RELATIVE_TO_SELF, (screenY - height / 2) / height,
	  						TranslateAnimation.RELATIVE_TO_SELF, 0);
	  			animationTranslate.setDuration(500);
	  			startAnimation(animationTranslate);
	  		} else {
	  			postInvalidate();
	  		}
	    }
	}
	
	/**
	 * 重置
	 */
	public void reset() {
		// Level, scale limits and the cache are left as they are, and no redraw is requested.
		map.reset();
		locatePt.x = 0;
		locatePt.y = 0;
		mapScale = 1;
	}
	
	public void zoom(float times){
		// Integer division gives the view center in whole pixels.
		PointF pt = new PointF(getWidth()/2,getHeight()/2);
		zoom(times,pt);
	}
	
	/**
	 * 缩放
	 * 
	 * @param times
	 *            要放大（>1）或缩小（<1）的倍数
	 * @param zoomCenter
	 *            缩放中心点（例如，使用双击放大时传入要放大的那点的坐标，而不总是地图的中心点）
	 */
	public void zoom(float times, PointF zoomCenter) {
		
		//强制缩放中心点不变
		float percentX = (zoomCenter.x - locatePt.x)
			/ (map.getMapExtent().getWidth() * mapScale);
		// The zoom center's position as a fraction of the drawn map's width and height, taken
		// before the scale changes so the same fraction can be placed under the center afterwards.
		float percentY = (zoomCenter.y - locatePt.y)
			/ (map.getMapExtent().getHeight() * mapScale);
		
		// Continuous mode multiplies the scale; discrete mode moves one level up when times is
		// above 1 and one level down otherwise, staying within the table, so the size of times is
		// ignored.
		if (getMapDisplayMode() == 1) {
			mapScale *= times;
		} else {
			//选择比例尺等级
			if(times > 1){
				if(level < resolutions.length -1)
					level += 1;
			}else{
				if(level > 0)
					level -= 1;
			}
			mapScale = (float) (1 / resolutions[level]);
		}
		// The cap applies after both modes, so a discrete level above the maximum is reported at
		// the capped scale.
		if(mEnableMaxScale) {
			if (mapScale > getMaxMapScale())
				mapScale = getMaxMapScale();
		}
		
		// A zero minimum means no lower bound.
		if (minMapScale != 0) {
			if (mapScale < getMinMapScale()) {
				mapScale = getMinMapScale();
			}
		}
		
		mapZoomControls.updateZoomControlsState(mapScale);

		if(mOnMapScaleChangeListener != null) {
			mOnMapScaleChangeListener.OnMapScaleChange(mapScale);
		}
		
		//强制缩放中心点不变
		locatePt.x = zoomCenter.x - map.getMapExtent().getWidth() * mapScale * percentX;
		// Example: map width 1000, center x 400, origin 0 and scale 0.5 give percentX 0.8. At
		// scale 1 the origin becomes 400 - 1000*0.8 = -400, so geo offset 800 still lands at 400.
		locatePt.y = zoomCenter.y - map.getMapExtent().getHeight() * mapScale * percentY;
		
		postInvalidate();
	}
	
	public MapZoomControls getMapZoomControls() {
		return mapZoomControls;
	}

	/**
	 *  设置是否显示内置缩放控件
	 * @param showZoomControls
	 */
	public void setBuiltInZoomControls(boolean showZoomControls) {
		mapZoomControls.setShowMapZoomControls(showZoomControls);
	}

	public MapScaleBar getMapScaleBar() {
		return mapScaleBar;
	}
	
	public void invalidateOnUiThread() {
		// invalidate must run on the UI thread; from any other thread, postInvalidate queues the
		// redraw there.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			invalidate();
		} 
		else {
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPaint == null || map == null) {
			return;
		}
		// Fitting needs the real view size, so it waits until drawing time.
		if (isFullDisplay) {
			fitMapExtentToView();
			isFullDisplay = false;
		}
		
		// Created at the view's current size on the first draw, while the field is still null.
		if (cacheImage == null) {
			cacheImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			canvasCacheImage = new Canvas(cacheImage);
		}
		
		// 0：空闲，1：拖动，2：双指缩放
		int touchMode = touchEventHandler.getTouchMode();
		// Only idle mode renders the layers; the lock keeps drawRealMap's thread off the cache
		// canvas meanwhile.
		if (touchMode == 0) {
			synchronized (this) {
				canvasCacheImage.drawColor(Color.WHITE);
				map.draw(canvasCacheImage, mPaint, locatePt, mapScale, getWidth(), getHeight(), context);
				canvas.drawBitmap(cacheImage, 0, 0, mPaint);
			}
			Log.v("raldelio", "real draw");
		} 
		else if (touchMode == 1) {
			// The cached frame is offset by how far the finger has moved since the drag began, so
			// no layers are drawn per move.
			if (cacheImage != null) {
				canvas.drawBitmap(cacheImage, touchEventHandler.lastPt.x - touchEventHandler.moveStartPt.x, 
						touchEventHandler.lastPt.y - touchEventHandler.moveStartPt.y, mPaint);
			}
		} 
		else if (touchMode == 2) {
			if (cacheImage != null) {
				Rect src = new Rect(0, 0, cacheImage.getWidth(), cacheImage.getHeight());
				// lastLength and thisLength are the distances from downPt to the earlier and to
				// the current second-pointer position.
				double lastLength = Math.sqrt(
						(touchEventHandler.lastPointerPt.x - touchEventHandler.downPt.x) * (touchEventHandler.lastPointerPt.x - touchEventHandler.downPt.x)
						+ (touchEventHandler.lastPointerPt.y - touchEventHandler.downPt.y) * (touchEventHandler.lastPointerPt.y - touchEventHandler.downPt.y));
				double thisLength = Math.sqrt(
						(touchEventHandler.pointerPt.x - touchEventHandler.downPt.x) * (touchEventHandler.pointerPt.x - touchEventHandler.downPt.x)
						+ (touchEventHandler.pointerPt.y - touchEventHandler.downPt.y) * (touchEventHandler.pointerPt.y - touchEventHandler.downPt.y));
				// Example: lastLength 100 and thisLength 200 give 0.5, halving the drawn bitmap.
				float scale = (float) (lastLength / thisLength);
				float width = cacheImage.getWidth() * scale;
				float height = cacheImage.getHeight() * scale;
				float centerX = (touchEventHandler.pointerPt.x + touchEventHandler.downPt.x) / 2;
				float centerY = (touchEventHandler.pointerPt.y + touchEventHandler.downPt.y) / 2;
				// Keeps the point midway between the touches fixed: with centerX 400 on an
				// 800-wide cache and scale 2, width is 1600 and rectX = 400 - 0.5*1600 = -400, so
				// bitmap x 400 still lands at screen x 400.
				float rectX = centerX - centerX / src.width() * width;
				float rectY = centerY - centerY / src.height() * height;
				RectF dst = new RectF(rectX, rectY, rectX + width, rectY + height);
				canvas.drawBitmap(cacheImage, src, dst, mPaint);
			}
		}

		// The scale bar is redrawn on every frame, over the map in any touch mode.
		if (mapScaleBar.isShowMapScaleBar()) {
			mapScaleBar.redrawScaleBar();
			mapScaleBar.draw(canvas);
		}
		
		// Called at the end of every draw that gets this far, whatever the touch mode.
		if (mOnMapRefreshListener != null) {
			mOnMapRefreshListener.onMapRefresh();
		}
	}
	
	/**
	 * 绘制真实的地图
	 */
	public void drawRealMap() {
		// Draws into the shared cache canvas off the UI thread, which is why it repaints with
		// postInvalidate. It holds the view's lock, as onDraw does, so the two never draw into the
		// cache at once; before the first draw there is no cache yet, and onDraw makes it.
		new Thread() {
			public void run() {
				synchronized (MapView.this) {
					if (canvasCacheImage != null) {
						canvasCacheImage.drawColor(Color.WHITE);
						map.draw(canvasCacheImage, mPaint, locatePt, mapScale, getWidth(), getHeight(), context);
					}
				}
				postInvalidate();
			}
		}.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchEventHandler.onTouchEvent(event);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The zoom controls are measured with AT_MOST limits; this view takes the spec size, or
		// the controls' size if that is larger.
		mapZoomControls.measure(	
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
						MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
						MeasureSpec.AT_MOST));
		setMeasuredDimension(
				Math.max(MeasureSpec.getSize(widthMeasureSpec), mapZoomControls.getMeasuredWidth()),
				Math.max(MeasureSpec.getSize(heightMeasureSpec), mapZoomControls.getMeasuredHeight()));
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Only the zoom controls are laid out, and they receive this view's own bounds.
		mapZoomControls.onLayout(changed, left, top, right, bottom) ;
	}

	private void fitMapExtentToView() {
		int width = getWidth();
		int height = getHeight();
		// The smaller ratio fits the whole extent inside the view; e.g. an 800x600 view and a
		// 400x400 extent give 2 and 1.5, so the scale is 1.5, which also becomes the minimum
		// scale.
		float r1 = width / map.mapExtent.getWidth();
		float r2 = height / map.mapExtent.getHeight();
		mapScale = r1 < r2 ? r1 : r2;
		minMapScale = mapScale;
		float mapRealWidth = map.mapExtent.getWidth() * mapScale;
		float mapRealHeight = map.mapExtent.getHeight() * mapScale;
		// Centers the map: at 1.5 the map is 600 wide, leaving 200, so origin x is 100 and origin
		// y is 0.
		locatePt.x = (width - mapRealWidth) / 2;
		locatePt.y = (height - mapRealHeight) / 2;
		if(mOnMapScaleChangeListener != null) {
			mOnMapScaleChangeListener.OnMapScaleChange(mapScale);
		}
	}//private void fitMapExtentToView() 结束

	/**
	 * 拖动移动
	 * @param dx X方向移动距离
	 * @param dy Y方向移动距离
	 */
	public void move(float dx, float dy) {
		//限制图片4个边界，地图边缘不越过视图中心
		locatePt.x += dx;
		locatePt.y += dy;

		// The four clamps keep the map's left and top edges from moving past the view center and
		// its right and bottom edges from moving before it, so some part of the map always covers
		// the center; no redraw is requested here.
		if(locatePt.x > getWidth()/2)
			locatePt.x = getWidth()/2;

		if(locatePt.y > getHeight()/2)
			locatePt.y = getHeight()/2;

		if(locatePt.x + map.getMapExtent().getWidth() * mapScale <  getWidth()/2)
			locatePt.x = getWidth()/2 - map.getMapExtent().getWidth() * mapScale;

		if(locatePt.y + map.getMapExtent().getHeight() * mapScale <  getHeight() /2)
			locatePt.y = getHeight()/2 - map.getMapExtent().getHeight() * mapScale;
	}
	
	//保存图片测试
	private void saveImage(Bitmap bmp) {
		String fileName = Environment.getExternalStorageDirectory() +
					"/testImg/"+String.valueOf(System.currentTimeMillis())+".jpg";
		try {
			FileOutputStream out = new FileOutputStream(fileName);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			Log.v("raldelio", e.toString());
		}
	}
	
	public void destroy() {
		map.destroy();
	}
	
	/**
	 * Called at the end of onDraw.
	 */
	public interface OnMapRefreshListener {
		void onMapRefresh();
	}
	
	public interface OnMapClickListener {
		void onMapClick();
	}
	
	/**
	 * Receives the new mapScale from zoom, setMapLevel and fitMapExtentToView.
	 */
	public interface OnMapScaleChangeListener {
		void OnMapScaleChange(float Scale);
	}
}// class MapView 结束
