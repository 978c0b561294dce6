/*
 * Draws a raster tile pyramid stored locally: from the app's assets when an AssetManager is given,
 * otherwise from the file system. Construction reads config.xml for the image type, an encryption
 * flag, the map size and the per-level resolutions. setLevel then builds a grid of Tile
 * placeholders covering the map at the chosen level. Each draw picks a level from the map scale,
 * and every tile whose square meets the canvas loads its own bitmap on first use, decrypting .dat
 * files when encryption is on. Loaded bitmaps are counted across all tiles and dropped together
 * once the count reaches 100.
 */
package com.raldelio.map.mobile.mapengine;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TileLayer extends GeoLayer {

	/**
	 * Null when built with the path-only constructor; config and tiles are then read with
	 * FileInputStream.
	 */
	private AssetManager am 			= null;
	private List<Tile> tiles			= null;
	private String tileMapBasePath		= null;
	private int level 					= -1;
	
	/**
	 * Map size in the same units as resolutions, taken from the bound tag; dividing by resolution
	 * × 256 gives the columns and rows per level.
	 */
	public int tileMapWidth 			= 0;
	public int tileMapHeight 			= 0;
	/**
	 * Extension appended to tile paths. It is ".png" for image/png and ".dat" when encrypt is "1",
	 * which wins because it is checked last; otherwise it stays ".jpg".
	 */
	public String imageFilter			= ".jpg";
	/**
	 * Counts bitmaps loaded since the last purge; every Tile shares it through the outer instance.
	 */
	private int imageCount 				= 0;
	
	public float[] resolutions;
	
	/**
	 * 函数名称: TileLayer 
	 * 功能描述: 构造函数，初始化对应级别的切片信息 
	 * 参数说明 ：@param am 资源管理器
	 * 参数说明 ：@param tileMapBasePath tileMap的路径
	 */
	public TileLayer(AssetManager am,String tileMapBasePath) {
		
		// am must be assigned before initConfig, which chooses between assets and files by whether
		// am is null.
		this.am					= am;
		this.tileMapBasePath 	= tileMapBasePath;
		//初始化配置文件
		initConfig();
		//初始化tile数组
		this.tiles				= new ArrayList<Tile>();
		// tiles must exist before setLevel, which clears and refills it; because level starts at
		// -1, this call always builds the level-0 grid.
		this.setLevel(0);
	}
	
	
	
	/**
	 * 函数名称: TileLayer 
	 * 功能描述: 构造函数 
	 * 参数说明 ：@param tileMapBasePath,tileMap的路径 
	 * 返回值:
	 */
	public TileLayer(String tileMapBasePath) {
		
		this.tileMapBasePath = tileMapBasePath;
		initConfig();
		this.tiles = new ArrayList<Tile>();
		this.setLevel(0);
	}
	
	/**
	 * 
	 * 函数名称: initConfig 
	 * 功能描述: 初始化配置文件 
	 * 参数说明 ： 返回值:
	 */
	private void initConfig(){	
		
		// Failures are logged and rethrown unchecked, so construction fails. They include a
		// missing file, bad XML, a missing tag or a non-integer bound.
		try {
			InputStream fs;
			if(am != null){
				 fs = am.open(this.tileMapBasePath + "config.xml");
			}else{
				 fs = new FileInputStream(new File(this.tileMapBasePath + "config.xml"));
			}
					
			DocumentBuilderFactory factory	= DocumentBuilderFactory.newInstance();
			DocumentBuilder builder			= factory.newDocumentBuilder();
			Document document 				= builder.parse(fs);
			Element root 					= document.getDocumentElement();
			
			String strType = root.getElementsByTagName("type").item(0).getTextContent();
			if(strType.equals("image/png")){
				this.imageFilter = ".png";
			}
			
			
			NodeList enList = root.getElementsByTagName("encrypt");
			if(enList.getLength()>0){
				String strEncrypt = root.getElementsByTagName("encrypt").item(0).getTextContent();
				if(strEncrypt.equals("1")){
					this.imageFilter = ".dat";
				}
			}
			
			String strBound = root.getElementsByTagName("bound").item(0).getTextContent();
			// Only the third and fourth fields of bound are used, as width and height, and both
			// must be integers; "0,0,5120,2560" gives 5120 by 2560.
			this.tileMapWidth 	= Integer.parseInt(strBound.split(",")[2]);
			this.tileMapHeight 	= Integer.parseInt(strBound.split(",")[3]);
			
			String[] strResolutions = root.getElementsByTagName("resolutions").item(0).getTextContent().split(",");
			int levelCounts = strResolutions.length;
			this.resolutions = new float[levelCounts];
			for(int i=0;i<levelCounts;i++){
				this.resolutions[i] = Float.parseFloat(strResolutions[i]);
			}
			fs.close();
		} catch (Exception ex) {
			Log.v("lyt", ex.toString());
			throw new RuntimeException(ex);
		}		
	}
		
	/**
	 * 
	 * 函数名称: setLevel 
	 * 功能描述: 设置层级索引 
	 * 参数说明 ：@param level 索引 返回值: 
	 */
	private void setLevel(int level) {
		
		//判断层级是否相等
		if(this.level == level){
			return;
		}
		//清除之前的Tile数组
		tiles.clear();
		//生成新的tile数组
		this.level = level;		
		// With width 5120 and resolution 4 there are ceil(5120/1024) = 5 columns. The grid is
		// rebuilt only when the level changes, and all bitmaps of the old level are discarded with
		// it.
		int columns = (int)Math.ceil(this.tileMapWidth / (resolutions[level] * 256));
		int rows = (int)Math.ceil(this.tileMapHeight / (resolutions[level] * 256));
		
		// Tiles are added row by row, so a tile's index is row × columns + column.
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				Tile tile = new Tile(row, column);
				tiles.add(tile);
			}
		}
	}

	@Override
	public GeoRect getLayerRect() {
		return new GeoRect(0, 0, this.tileMapWidth, this.tileMapHeight);		
	}
	
	public float getMinScale() {
		
		float minScale = 1 / this.resolutions[0];
		return minScale;
	}

	public float getMaxScale() {
		
		float maxScale = 1 / this.resolutions[this.resolutions.length-1];
		return maxScale;
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint, PointF locatePt, float mapScale, int canvasWidth, int canvasHeight,GeoRect mapExtent,GeoMap map) {

		//获取当前的level
		setLevel(getLevelfromMapScale(mapScale));

		//按变量绘制在canvas上
		for (Tile tile : tiles) {

			// Screen pixels per tile pixel at this level; it is the same for every tile in the
			// loop.
			float factor	= mapScale * this.resolutions[this.level];
			float left		= locatePt.x + tile.column * 256 * factor;
			float top 		= locatePt.y + tile.row * 256 * factor; 
								
			//判断当前尺寸是否在可视范围内
			if(getTileIsVisible(tile, left, top, canvasWidth, canvasHeight, factor)){			
				// Only tiles that pass the visibility test are drawn, so only they trigger a load.
				tile.draw(canvas, paint, mapScale, left, top, factor);
			}
		}

	}
	
	/**
	 * 
	 * 函数名称: getLevelfromMapScale 
	 * 功能描述: 根据地图的比例尺计算获取对应的level
	 * 参数说明 ：@param 地图比例尺 
	 * 返回值: level索引 
	 */
	private int getLevelfromMapScale(float mapScale) {
		
		// Falls back to the finest level when every resolution is above 1/mapScale; resolutions
		// must run coarsest first for the first match to be the right level.
		int result = this.resolutions.length - 1;
		float realLevel = (float) 1.0 / mapScale ;
		
		for(int i = 0;i<this.resolutions.length;i++){
			if(this.resolutions[i]<=realLevel){
				result = i;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 函数名称: getTileIsVisible 
	 * 功能描述: 判断切片是否在可视范围内
	 * 参数说明 ：@param tile  
	 * 		   :@param left,top 逻辑尺寸的左上角坐标
	 * 		   :@param factor 比例尺 放大系数
	 * 返回值: 是否可见 
	 */
	private boolean getTileIsVisible(Tile tile, float left, float top, int canvasWidth, int canvasHeight, float factor){
		
		float right		= left + 256 * factor;
		float bottom 	= top + 256 * factor; 
		
		// The comparisons are strict, so a tile whose edge lies exactly on the canvas border still
		// counts as visible.
		if (right < 0 || left > canvasWidth || top > canvasHeight || bottom < 0)
			return false;
		else
			return true;
	}
	
	
	/**
	 * Holds a lazily loaded bitmap. It reads the outer layer's level, path, extension,
	 * AssetManager and image counter, so its paths always use the layer's current level.
	 */
	private class Tile {

		//瓦片行列号
		private int row 		= 0;
		private int column 		= 0;
		public Bitmap image 	= null;
		
		public Tile(int row, int column) {
			
			this.row 		= row;
			this.column 	= column;
			
		}
		
		/**
		 * 
		 * 函数名称: draw 
		 * 功能描述: 绘制切片图像 
		 * 参数说明 ：@param canvas
		 * 参数说明 ：@param mapScale
		 * 参数说明 ：@param left
		 * 参数说明 ：@param top
		 * 参数说明 ：@param factor 返回值: 无
		 */
		public void draw(Canvas canvas, Paint paint,float mapScale, float left, float top, float factor) {

			//如果图像为空置，则加载对应的图像
			if(this.image == null){		
				
				//卸载对应的图像
				if(imageCount == 100){
					// Once 100 bitmaps have been loaded, every tile's bitmap is released before
					// the new one loads, including those on screen, which reload on their next
					// draw.
					for(int i=0;i<tiles.size();i++){
						tiles.get(i).image = null;
					}
				    imageCount = 0;
				}			
				

				//创建切片的文件目录名称
				String folderName = String.valueOf(this.row/32) + "_" + String.valueOf(this.column/32);
				//创建切片的走短源地址
				String imageFilePath	= tileMapBasePath + String.valueOf(level) +"/"+ folderName+"/" + String.valueOf(this.row) + "_" 
						+ String.valueOf(this.column) + imageFilter;			
				
				//非加密图像处理
				if(!imageFilter.equals(".dat")){
					try {
						InputStream is;
						if(am != null){
							 is = am.open(imageFilePath);
						}else{
							 is = new FileInputStream(imageFilePath);
						}
						this.image = BitmapFactory.decodeStream(is);				
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					//解密图像处理
					try{
						// The encrypted file is read into memory in one call and decrypted with
						// DES in CBC mode with PKCS5 padding; the resulting bytes are decoded as
						// an image.
						InputStream fs;
						if(am != null){
							 fs = am.open(imageFilePath);
						}else{
							 fs = new FileInputStream(imageFilePath);
						}
										
						byte[] byteEncrypted 			= new byte[fs.available()];
						fs.read(byteEncrypted);	
		                fs.close();
		               
						String strKey					= "raldelio";
						Cipher cipher					= Cipher.getInstance("DES/CBC/PKCS5Padding");
						DESKeySpec desKeySpec 			= new DESKeySpec(strKey.getBytes("ASCII"));
						SecretKeyFactory keyFactory 	= SecretKeyFactory.getInstance("DES");
						SecretKey secretKey 			= keyFactory.generateSecret(desKeySpec);
						IvParameterSpec iv 				= new IvParameterSpec(strKey.getBytes("ASCII"));
						
		              
						//Decryption.
						cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
						byte[] byteDecrypted 			= cipher.doFinal(byteEncrypted);
						this.image						= BitmapFactory.decodeByteArray(byteDecrypted, 0, byteDecrypted.length);
		               
					}catch(Exception ex){
						ex.printStackTrace();
						Log.v("lyt", ex.toString());
					}
				}
				// The counter rises even when loading failed and image stayed null, so failed
				// attempts also bring the purge closer; a failed tile retries on every draw.
				imageCount ++;
			}
			
			
			//图片像素上的尺寸
			Rect rectSrc = new Rect(0,0,256,256);
			
			//目标绘制的尺寸
			RectF rectDes = new RectF(left,top,(256 * factor) + left,(256 * factor) + top);

			// A tile that could not be loaded is logged by row and column instead of drawn.
			if(image != null){
				canvas.drawBitmap(image, rectSrc, rectDes, paint);
			}else{
				Log.v("lyt", "行:"+String.valueOf(this.row) +",列:"+String.valueOf(this.column));
			}
		}
	}

}
