/*
 * Downloads an XML feed from a URL and builds a FeedEntry from the elements inside a video
 * element, using SAX callbacks. setFeedUrl must run before parseFeed, which opens the URL, streams
 * it through this handler and leaves the result in the public video field. startElement clears the
 * text buffer for each element and starts a new FeedEntry at each video element; characters
 * collects the text; endElement copies it into the matching setter. With several video elements,
 * video ends up holding the last one.
 */
package com.tf.pp.database;

import android.util.Log;

import com.tf.pp.model.FeedEntry;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlVideoHandler extends DefaultHandler {
	String logTag = "XMLHelper";
    /**
     * True between an element's start and its end; text outside that window is dropped.
     */
    Boolean inText = false;
    String currentText = "";
    private String feedUrl;
    public FeedEntry video = null;
    
    public XmlVideoHandler() 
    {
        super();
    }
    
    public void parseFeed ()
    {
        try {
            /* Get a SAXParser from the SAXPArserFactory. */
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Needed so localName is filled in; endElement and startElement match on localName
            // alone.
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
 
            /* Get the XMLReader of the SAXParser we created. */
            XMLReader xr = sp.getXMLReader();
            
            /* Do not resolve external entities */
            try {
                // If the reader does not support these features it throws SAXException, which is
                // ignored so parsing still goes ahead.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
            }
            
            /* Use this handler as the ContentHandler of the XML-Reader */
            xr.setContentHandler(this);
            
            /* Parse the xml-data from our URL. */
            URL url = new URL(this.feedUrl);
            InputStream inputStream = url.openStream();
            try {
                xr.parse(new InputSource(inputStream));
            } finally {
                inputStream.close();
            }
        } catch (Exception ex) { 
            // Any failure, including a bad duration number, is only logged; video keeps the fields
            // that were set before it.
            Log.e(logTag, "Exception: " + ex.getMessage());
        }
    }
    
    
	public void setFeedUrl(String feedUrl)
    {
    	URL url = null;
		try {
			url = new URL(feedUrl);
			// Passing the parts through the multi-argument URI constructor quotes illegal
			// characters, for example a space becomes %20.
			URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
			url = uri.toURL();
		} catch (MalformedURLException err) {
			err.printStackTrace();
		} catch (URISyntaxException err) {
			err.printStackTrace();
		}
		
		this.feedUrl = url.toString();
        System.out.println("URL::"+this.feedUrl);
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // The parser may deliver one text in several calls, e.g. split at an entity; all are kept.
        if (this.inText){
            currentText = currentText + new String(ch, start, length);
        }
    }
    
    @Override
    public void endElement(String namespaceURI, String localName, String eName) throws SAXException {
        // Cleared first, so text that follows a child's end tag is not added to any element.
        this.inText = false;
        
        // Tag names are matched ignoring case; elements not listed here are ignored.
        if (localName.equalsIgnoreCase("videoid"))
        { 
        	this.video.setVideoId(this.currentText);
        }
		else if (localName.equalsIgnoreCase("video3gUrl")) 
		{
			this.video.setVideo3gUrl(this.currentText);
		}
		else if (localName.equalsIgnoreCase("videoChunksUrl"))
		{
			this.video.setVideoChunksUrl(this.currentText);
		}
		else if (localName.equalsIgnoreCase("videoChunksHqUrl"))
		{
			this.video.setVideoChunksHqUrl(this.currentText);
		}
		else if (localName.equalsIgnoreCase("videoMediumUrl"))
		{
			this.video.setVideoMediumUrl(this.currentText);
		}
		else if (localName.equalsIgnoreCase("videoHighUrl"))
		{
			this.video.setVideoHighUrl(this.currentText);
		}
		else if (localName.equalsIgnoreCase("videothumb"))
		{
			this.video.setVideoThumb(this.currentText);
		}
		else if (localName.equalsIgnoreCase("videotitle"))
		{
			this.video.setVideoTitle(this.currentText);
		}
		else if (localName.equalsIgnoreCase("videoduration"))
		{
			// Long.valueOf accepts only an optional sign and digits, so text such as " 120" throws
			// NumberFormatException, which ends the parse.
			this.video.setVideoDuration(Long.valueOf(currentText).longValue());
		}
    }
    
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        Log.i(logTag, "TAG: " + localName);
        this.inText = true;
        this.currentText = "";
        // Unlike endElement, this match is case-sensitive, so only "video" starts a new entry.
        if (localName.equals("video")) {
        	this.video = new FeedEntry();
        }
    }
}
