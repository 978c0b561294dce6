/*
 * Loads the style list from an XML file in the app's assets by handing a StyleContentHandler to a
 * SAX reader.
 */
package com.raldelio.map.mobile.mapengine.style.handler;

import android.content.Context;
import android.util.Log;

import com.raldelio.map.mobile.mapengine.style.GeoStyle;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class StyleController {
    public StyleController(){

    }

    /**
     * url is a path inside assets. Returns the handler's list, which is empty when the file has no
     * style elements. Returns null when opening, parsing or any attribute conversion throws, and
     * the error is printed and logged under the "raldelio" tag.
     */
    public static List<GeoStyle> loadStyles(String url, Context context){
    	List<GeoStyle> styles;

        try {

            // 下面开始对XML文档进行SAX方式解析：
            // 1. 创建解析器工厂
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // StyleContentHandler matches elements by localName, which only a namespace-aware
            // parser fills.
            factory.setNamespaceAware(true);

            // 2. 创建解析器
            SAXParser parser = factory.newSAXParser();

            // 3. 得到解析器内部的XMLReader对象
            XMLReader xmlReader = parser.getXMLReader();

            // 4. 创建内容处理器的实例，该处理器需要继承默认处理器并重写方法
            StyleContentHandler handler = new StyleContentHandler();
            // Set before parsing because the handler needs it for symbol bitmaps and for
            // converting text sizes.
            handler.context = context;
            // 把内容处理器交付给xmlReader对象
            xmlReader.setContentHandler(handler);

            // 从assets中读取xml文件
            InputStream is = context.getAssets().open(url);
            InputSource source = new InputSource(is);

            // 5. 开始解析，此方法会触发上一步中内容处理器的执行
            xmlReader.parse(source);
            is.close();
            styles = handler.getStyles();
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("raldelio", e.toString());
        	styles = null;
        }
        return styles;
    }
}
