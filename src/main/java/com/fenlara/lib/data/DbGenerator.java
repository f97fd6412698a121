/*
 * Builds the local SQLite content database from the gzipped XML asset for one requested language,
 * and caches the media that the entries reference. generate streams the XML once with a pull
 * parser and keeps a stack of open category, object and media entries; child elements fill in the
 * entry on top of the stack. Each entry is written to the database when its element closes. If the
 * external cache directory is writable, its icon, media and itinerary URLs are then queued on a
 * five-thread pool. After parsing, generate waits for the pool to drain, updating splash progress,
 * and records the elapsed time; KML itinerary tasks parse their files into itinerary rows from
 * pool threads.
 */
package com.fenlara.lib.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import com.fenlara.lib.SplashScreen;
import com.fenlara.lib.util.AssetHelper;
import com.fenlara.lib.util.Log;
import com.fenlara.lib.util.Tracking;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds only constants and static routines; all state for one run lives in locals of generate and
 * in the runnables it creates.
 */
public class DbGenerator {
    
    /**
     * Thrown by generate when the languages container closes and no language entry has matched the
     * requested code; no content entries have been parsed or written at that point.
     */
    public static class UnsupportedLanguageException extends Exception {
        private static final long serialVersionUID = 1L;

        public UnsupportedLanguageException(String message) {
            super(message);
        }
    }
    
    /**
     * Element and attribute names, all compared case-insensitively; the two language names are
     * only checked before the requested language has been found.
     */
    private static final String LANGCONTAINER = "languagesBackoffice";
    private static final String LANGITEM = "languageBackoffice";
    private static final String CATEGORY = "category";
    private static final String OBJECT = "object";
    private static final String IMAGES = "images";
    private static final String AUDIOS = "audios";
    private static final String VIDEOS = "videos";
    private static final String MEDIA = "media";

    private static final String AKEY = "key";
    private static final String APARENT = "parentKey";
    private static final String AITEMTYPE = "type";
    private static final String ALISTTYPE = "listtype";
    private static final String ALANG = "lang";
    private static final String ACTYPE = "contentType";
    private static final String ADURATION = "duration";
    private static final String AEXTENSION = "extension";
    private static final String ATHUMB = "thumb";
    
    /**
     * Field element names; which branch of generate reads each one depends on whether the element
     * carries a lang attribute.
     */
    private static final String TITLE = "title";
    private static final String DESCRIPTION = "content";
    private static final String SUMMARY = "summary";
    private static final String CAPTION = "caption";
    private static final String URL = "url";
    private static final String RATING = "rating";
    private static final String ZIPCODE = "zipcode";
    private static final String SDATE = "startDate";
    private static final String EDATE = "endDate";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String STREET = "street";
    private static final String CITY = "city";
    private static final String COUNTRY = "country";
    private static final String EMAIL = "email";
    private static final String PHONE = "telephone";
    private static final String PRICE = "price";
    private static final String HOURS = "hours";
    private static final String MORE = "more";
    private static final String RSS = "rss";
    
    private static final String ITINERARY = "itinerary";
    
    private static final String ICON = "icon";
    private static final String BANNER = "banner";
    /**
     * The square and full names are shared by media and icons; generate tells them apart by the
     * isIcon flag and by whether the stack top is a Media.
     */
    private static final String MEDIASQUARE = "square";
    private static final String MEDIAFULL = "full";
    private static final String ICONSQUARE = "square";
    private static final String ICONFULL = "full";
    private static final String ICONMAP = "map";
    
    /**
     * Size suffixes that sizeAwareUrl appends after stripping any trailing "=s" plus digits from
     * an image URL.
     */
    private static final String SIZE_ICONSQUARE = "=s150";
    private static final String SIZE_ICONFULL = "=s320";
    private static final String SIZE_ICONMAP = "=s72";
    private static final String SIZE_BANNER = "=s320";
    private static final String SIZE_IMAGETHUMB = "=s150";
    private static final String SIZE_IMAGEFULL = "=s640";
    
    private static final String TAG = "DbGenerator";
    
    /**
     * Extensions that isImage accepts; only URLs with these extensions are rewritten by
     * sizeAwareUrl.
     */
    private static final String IMG_JPEG = "jpeg";
    private static final String IMG_JPG = "jpg";
    private static final String IMG_PNG = "png";
    
    /**
     * Values in download's URL map that choose between a plain caching task and the KML parsing
     * task.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_KML = 2;
    
    /**
     * Thread count of the fixed pool that runs all download and itinerary tasks for one generate
     * call.
     */
    private static final int IMAGES_NTHREDS = 5;
    
    /**
     * Rows are inserted into db while parsing, so db must already be open for writing. XML and I/O
     * errors are only printed, which leaves the rows committed so far in place. A context that is
     * a SplashScreen also receives progress updates.
     */
    public static void generate(Context context, String lang, SQLiteDatabase db) throws UnsupportedLanguageException {
        
        Long startTime = System.currentTimeMillis();
        
        // Non-null only when generate runs from the splash screen; both progress paths below check
        // it.
        SplashScreen splashScreenContext = null;
        if (context instanceof SplashScreen) {
            splashScreenContext = (SplashScreen) context;
        }
        
        InputStream data = null;
        
        // If the asset cannot be opened, the stack trace is printed and data stays null.
        AssetManager assetManager = context.getAssets();
        try {
            data = new GZIPInputStream(assetManager.open("xmldata"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Open entries, innermost last; an entry's depth is the stack size when it starts, so a
        // top-level category gets 0 and an object inside it gets 1.
        LinkedList<Object> stack = new LinkedList<Object>();
        
        // download images if can write on external storage
        boolean downloadAssets = false;
        // When the cache is unusable, entries are still parsed and committed, but nothing is
        // queued for download.
        if (context.getExternalCacheDir() != null && context.getExternalCacheDir().canWrite()) {
            downloadAssets = true;
        } else {
            Log.w("Unable to use cache directory");
        }
        
        ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(IMAGES_NTHREDS);
        
        // URLs already queued, shared by all entries so an icon used by many items is fetched only
        // once; it is read and written only from the parsing thread.
        Set<String> downloaded = new HashSet<String>();
        
        try {
            
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(data, null);
            int eventType = parser.getEventType();
            // Document-order position, starting at 1, shared by categories and objects; media
            // entries do not advance it.
            int itemcounter = 0;
            
            // Set by an images, audios or videos element in the requested language and cleared at
            // that element's end tag; while it is set, media elements push Media entries.
            String currentmedia = null;
            
            boolean gotLanguage = false;
            // Mark that parsing is inside an icon or itinerary element, so their generic child
            // names are read as icon sizes or as the KML URL.
            boolean isIcon = false;
            boolean isItinerary = false;
            
            // Counts parser events; every 100th event refreshes the splash screen while parsing.
            int loops = 0;
            
            while (eventType != XmlPullParser.END_DOCUMENT) {
                
                String name;
                loops++;
                if (splashScreenContext != null && loops % 100 == 0) {
                    SplashScreen.update();
                }
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    Log.d(TAG, "Start Document");
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    // Language gate: until a language entry matching lang is seen, every other
                    // start tag is ignored.
                    if (!gotLanguage) {
                        if (name.equalsIgnoreCase(LANGITEM)) {
                            // nextText consumes the text and the end tag, so this element's
                            // END_TAG never reaches the switch below.
                            String cLang = parser.nextText();
                            Log.d(TAG, "Got lang: " + cLang + ", requested: " + lang);
                            if (cLang.equalsIgnoreCase(lang)) {
                                gotLanguage = true;
                            }
                        }
                        // XXX: we could perform some quick check on the whole
                        // xml here
                    } else {
                        if (name.equalsIgnoreCase(CATEGORY) || name.equalsIgnoreCase(OBJECT)) {
                            BaseItem object = null;
                            if (name.equalsIgnoreCase(CATEGORY)) {
                                object = new Category();
                            } else {
                                object = new Item();
                            }
                            
                            // Read before the push, so the entry's own depth excludes itself.
                            object.depth = stack.size();
                            object.key = parser.getAttributeValue(null, AKEY);
                            object.parent = parser.getAttributeValue(null, APARENT);
                            ++itemcounter;
                            object.position = itemcounter;
                            // The type attribute must be present and numeric, because compactType
                            // parses it with Integer.parseInt.
                            object.type = compactType(
                                    parser.getAttributeValue(null, ALISTTYPE),
                                    parser.getAttributeValue(null, AITEMTYPE));
                            
                            stack.addLast(object);
                        } else if (currentmedia != null && name.equalsIgnoreCase(MEDIA)) {
                            // The stack top must be a BaseItem for the cast to succeed; the media
                            // row reuses its owner's key, and the owner's per-kind counter is
                            // incremented before the owner itself is committed.
                            Media media = new Media();
                            media.type = currentmedia;
                            BaseItem parentitem = (BaseItem) stack.getLast();
                            media.key = parentitem.key;
                            
                            if (media.type.equals("image")) {
                                parentitem.nimages++;
                            }
                            if (media.type.equals("audio")) {
                                parentitem.naudios++;
                            }
                            if (media.type.equals("video")) {
                                parentitem.nvideos++;
                            }
                            
                            stack.addLast(media);
                        } else if (stack.size() > 0) {
                            // language based selection
                            String cLang = parser.getAttributeValue(null, ALANG);
                            Object currentobj = stack.getLast();
                            
                            if (cLang != null && cLang.equalsIgnoreCase(lang)) {
                                
                                // Only media containers in the requested language set
                                // currentmedia, so media lists in other languages produce no Media
                                // rows.
                                if (name.equalsIgnoreCase(IMAGES)) {
                                    currentmedia = "image";
                                } else if (name.equalsIgnoreCase(AUDIOS)) {
                                    currentmedia = "audio";
                                } else if (name.equalsIgnoreCase(VIDEOS)) {
                                    currentmedia = "video";
                                }
                                
                                if (currentobj instanceof BaseItem) {
                                    BaseItem current = (BaseItem) currentobj;
                                    if (name.equalsIgnoreCase(TITLE)) {
                                        // Each nextText call moves the parser to the field's end
                                        // tag, so the END_TAG case never sees these field
                                        // elements.
                                        current.title = parser.nextText();
                                    } else if (name.equalsIgnoreCase(SUMMARY)) {
                                        current.summary = parser.nextText();
                                    }
                                    if (currentobj instanceof Category) {
                                        Category currentCat = (Category) currentobj;
                                        if (name.equalsIgnoreCase(RSS)) {
                                            currentCat.url = parser.nextText();
                                        } else if (name.equalsIgnoreCase(DESCRIPTION)) {
                                            currentCat.description = parser.nextText();
                                        }
                                    } else if (currentobj instanceof Item) {
                                        Item currentItem = (Item) currentobj;
                                        if (name.equalsIgnoreCase(URL)) {
                                            currentItem.url = parser.nextText();
                                        } else if (name.equalsIgnoreCase(DESCRIPTION)) {
                                            currentItem.description = parser.nextText();
                                        } else if (name.equalsIgnoreCase(PRICE)) {
                                            currentItem.price = parser.nextText();
                                        } else if (name.equalsIgnoreCase(HOURS)) {
                                            currentItem.hours = parser.nextText();
                                        } else if (name.equalsIgnoreCase(STREET)) {
                                            currentItem.street = parser.nextText();
                                        } else if (name.equalsIgnoreCase(CITY)) {
                                            currentItem.city = parser.nextText();
                                        } else if (name.equalsIgnoreCase(COUNTRY)) {
                                            currentItem.country = parser.nextText();
                                        } else if (name.equalsIgnoreCase(MORE)) {
                                            currentItem.more = parser.nextText();
                                        }
                                    }
                                }
                            } else if (cLang == null) {
                                if (currentobj instanceof BaseItem) {
                                    BaseItem current = (BaseItem) currentobj;
                                    
                                    // The icon element itself only sets the flag; its full, square
                                    // and map children carry the URLs until the icon end tag
                                    // clears it.
                                    if (name.equalsIgnoreCase(ICON)) {
                                        isIcon = true;
                                    } else if (isIcon) {
                                        String ext = parser.getAttributeValue(null, AEXTENSION);
                                        if (name.equalsIgnoreCase(ICONFULL)) {
                                            current.iconFull = sizeAwareUrl(context, parser.nextText(), SIZE_ICONFULL, ext);
                                        }
                                        if (name.equalsIgnoreCase(ICONSQUARE)) {
                                            current.iconSquare = sizeAwareUrl(context, parser.nextText(), SIZE_ICONSQUARE, ext);
                                        }
                                        if (name.equalsIgnoreCase(ICONMAP)) {
                                            // Map icons are always sized as png, whatever
                                            // extension the element declares.
                                            current.iconMap = sizeAwareUrl(context, parser.nextText(), SIZE_ICONMAP, IMG_PNG);
                                        }
                                    } else if (currentobj instanceof Category) {
                                        Category currentCat = (Category) currentobj;
                                        if (name.equalsIgnoreCase(BANNER)) {
                                            String ext = parser.getAttributeValue(null, AEXTENSION);
                                            currentCat.banner = sizeAwareUrl(context, parser.nextText(), SIZE_BANNER, ext);
                                        } else if (name.equalsIgnoreCase(ITINERARY)) {
                                            // itinerary is a kml type media
                                            isItinerary = true;
                                        } else if (isItinerary) {
                                            currentCat.itinerary = parser.nextText();
                                        }
                                    } else if (currentobj instanceof Item) {
                                        Item currentItem = (Item) currentobj;
                                        if (name.equalsIgnoreCase(LATITUDE)) {
                                            // Latitude and longitude text must parse as a float;
                                            // rating and dates are stored on the BaseItem but are
                                            // only read in this Item branch.
                                            current.latitude = Float.parseFloat(parser.nextText());
                                        } else if (name.equalsIgnoreCase(BANNER)) {
                                            String ext = parser.getAttributeValue(null, AEXTENSION);
                                            currentItem.banner = sizeAwareUrl(context, parser.nextText(), SIZE_BANNER, ext);
                                        } else if (name.equalsIgnoreCase(LONGITUDE)) {
                                            current.longitude = Float.parseFloat(parser.nextText());
                                        } else if (name.equalsIgnoreCase(RATING)) {
                                            // Missing or non-numeric ratings become 0 through
                                            // strToInt.
                                            current.rating = strToInt(parser.nextText());
                                        } else if (name.equalsIgnoreCase(SDATE)) {
                                            current.startDate = BaseItem.parseDate(parser.nextText());
                                        } else if (name.equalsIgnoreCase(EDATE)) {
                                            current.endDate = BaseItem.parseDate(parser.nextText());
                                        } else if (name.equalsIgnoreCase(EMAIL)) {
                                            currentItem.email = parser.nextText();
                                        } else if (name.equalsIgnoreCase(PHONE)) {
                                            currentItem.telephone = parser.nextText();
                                        } else if (name.equalsIgnoreCase(ZIPCODE)) {
                                            currentItem.zip = parser.nextText();
                                        }
                                    }
                                } else if (currentobj instanceof Media) {
                                    Media media = (Media) currentobj;
                                    // Whichever of full or square appears first sets thumb, and
                                    // later elements never replace it. Duration falls back to 0.
                                    // Audio and video extensions are not image types, so their
                                    // URLs pass through sizeAwareUrl unchanged.
                                    if (name.equalsIgnoreCase(CAPTION)) {
                                        media.caption = parser.nextText();
                                    } else if (name.equalsIgnoreCase(MEDIAFULL)) {
                                        media.extension = parser.getAttributeValue(null, AEXTENSION);
                                        media.contentType = parser.getAttributeValue(null, ACTYPE);
                                        if (media.thumb == null) {
                                            media.thumb = sizeAwareUrl(context, parser.getAttributeValue(null, ATHUMB), SIZE_IMAGETHUMB, media.extension);
                                        }
                                        media.duration = strToInt(parser.getAttributeValue(null, ADURATION));
                                        media.url = sizeAwareUrl(context, parser.nextText(), SIZE_IMAGEFULL, media.extension);
                                    } else if (name.equalsIgnoreCase(MEDIASQUARE)) {
                                        if (media.thumb == null) {
                                            String ext = parser.getAttributeValue(null, AEXTENSION);
                                            media.thumb = sizeAwareUrl(context, parser.nextText(), SIZE_ICONSQUARE, ext);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (!gotLanguage) {
                        if (name.equalsIgnoreCase(LANGCONTAINER)) {
                            // Reaching the end of the languages container while the language is
                            // still not found stops generation before any entry is read.
                            throw new UnsupportedLanguageException("Unsupported language: " + lang);
                        }
                    } else {
                        // The end tags for icon and itinerary only reset their flags; closing a
                        // category, object or media entry pops it from the stack and commits it.
                        if (name.equalsIgnoreCase(ICON)) {
                            isIcon = false;
                        } else if (name.equalsIgnoreCase(ITINERARY)) {
                            isItinerary = false;
                        } else if (name.equalsIgnoreCase(CATEGORY) || name.equalsIgnoreCase(OBJECT) || (currentmedia != null && name.equalsIgnoreCase(MEDIA))) {
                            // Children close before their parents, so media rows are inserted
                            // before their item and objects before their category. As a result, an
                            // owner's media counts are complete by the time the owner is
                            // committed.
                            Object finalObj = stack.removeLast();
                            commit(finalObj, db);
                            if (downloadAssets) {
                                // Downloads are queued after the commit, so an itinerary task's
                                // parent category row already exists when it runs.
                                download(downloaded, finalObj, executor, context, db);
                            }
                        }
                        // A separate if, because the container end tags are not handled by the
                        // chain above.
                        if (name.equalsIgnoreCase(IMAGES) || name.equalsIgnoreCase(AUDIOS) || name.equalsIgnoreCase(VIDEOS)) {
                            currentmedia = null;
                        }
                    }
                    break;
                }
                
                eventType = parser.next();
            }
            Log.d(TAG, "Parsing complete.");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path; errors from closing are ignored.
            try { if (data != null) data.close(); } catch (IOException e) {}
        }
        
        // shutdown stops new submissions but lets queued tasks finish; none are added after
        // parsing.
        executor.shutdown();
        
        BlockingQueue<Runnable> queue = executor.getQueue();
        // Progress runs from 60 to 90 as queued tasks start: with 60 tasks waiting x is -0.5,
        // giving 60% at 60 left, 80% at 20 left and 90% at 0. queue.size counts only tasks not yet
        // started. With nothing queued, x stays 0 and the percentage is fixed at 90.
        int totalItemsLeft = queue.size();
        double x = 0;
        if (totalItemsLeft != 0) {
            x = -30d/totalItemsLeft;
        }
        // progress moves from 60% to 90% as the remaining downloads finish
        while(!executor.isTerminated()) {
            try {
                // Waits in 500 ms slices so the splash screen can refresh between checks; an
                // interrupt is ignored and waiting continues.
                executor.awaitTermination(500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // ignored
            }
            if (splashScreenContext != null) {
                int percent = (int) (queue.size() * x + 90);
                SplashScreen.update(100, percent);
            }
        }
        
        System.gc();
        
        // The reported time is in milliseconds and covers parsing and all downloads.
        Tracking.timingDbGen(
                System.currentTimeMillis() - startTime,
                context
        );
    }
    
    /**
     * Returns 0 for null, empty or non-numeric text: "4" gives 4, while "" and "4.5" give 0.
     */
    private static int strToInt(String src) {
        int result = 0;
        try {
            result = Integer.parseInt(src);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Only icon URLs, itinerary URLs and media url and thumb are queued. Keying the map by URL
     * means two equal fields, such as the same full and square icon, yield one task, and null
     * fields are skipped. A URL is marked as downloaded when it is queued, whether or not its task
     * later succeeds, so it is never retried in this run.
     */
    private static void download(Set<String> downloaded, Object obj, ExecutorService executor, Context context, SQLiteDatabase db) {
        Map<String, Integer> itemsToDownload = new HashMap<String, Integer>();
        if (obj instanceof BaseItem) {
            itemsToDownload.put(((BaseItem) obj).iconFull, TYPE_IMAGE);
            itemsToDownload.put(((BaseItem) obj).iconSquare, TYPE_IMAGE);
            itemsToDownload.put(((BaseItem) obj).iconMap, TYPE_IMAGE);
            if (obj instanceof Category) {
                itemsToDownload.put(((Category) obj).itinerary, TYPE_KML);
            }
        } else if (obj instanceof Media) {
            itemsToDownload.put(((Media) obj).url, TYPE_IMAGE);
            itemsToDownload.put(((Media) obj).thumb, TYPE_IMAGE);
        }
        for (String url: itemsToDownload.keySet()) {
            if (url != null && !downloaded.contains(url)) {
                switch (itemsToDownload.get(url)) {
                case TYPE_IMAGE:
                    executor.execute(getDownloadRunnable(url, context));
                    break;
                case TYPE_KML:
                    executor.execute(getItineraryParserRunnable(url, ((Category) obj).key, context, db));
                    break;
                }
                downloaded.add(url);
            }
        }
    }
    
    /**
     * Caches one URL through AssetHelper, retrying once if no cached copy exists afterwards; runs
     * on a pool thread.
     */
    private static Runnable getDownloadRunnable(final String uri, final Context context) {
        return new Runnable() {
            @Override
            public void run() {
                AssetHelper.cacheMedia(context, uri);
                if (!AssetHelper.cacheExists(context, uri)) {
                    // try again once
                    Log.d(TAG, "Retrying caching: " + uri);
                    AssetHelper.cacheMedia(context, uri);
                }
            }
        };
    }

    /**
     * Caches the KML with one retry, then parses the cached copy on a pool thread. Each Placemark
     * becomes an Itinerary row whose parent is catKey, and it is written to db on that thread.
     */
    private static Runnable getItineraryParserRunnable(final String uri, final String catKey, final Context context, final SQLiteDatabase db) {
        return new Runnable() {
            @Override
            public void run() {
                AssetHelper.cacheMedia(context, uri);
                if (!AssetHelper.cacheExists(context, uri)) {
                    // try again once
                    Log.d(TAG, "Retrying caching: " + uri);
                    AssetHelper.cacheMedia(context, uri);
                }
                InputStream data = AssetHelper.getCachedStream(context, uri);
                Itinerary currentItinerary = null;
                // Maps "#" plus a Style id to its color, matching the form used in styleUrl text;
                // a Style must appear before the Placemarks that reference it.
                HashMap<String, Integer> styles = new HashMap<String, Integer>();
                try {
                    String lastStyle = null;
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(data, null);
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        String name;
                        switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            Log.d(TAG, "Start KML Document");
                            break;
                        case XmlPullParser.START_TAG:
                            name = parser.getName();
                            if (name.equalsIgnoreCase("Placemark")) {
                                currentItinerary = new Itinerary();
                                currentItinerary.parent = catKey;
                            } else if (name.equalsIgnoreCase("Style")) {
                                lastStyle = parser.getAttributeValue("", "id");
                            } else if (name.equalsIgnoreCase("color") && lastStyle != null) {
                                int color;
                                try {
                                    // Parsed as hex through long and then truncated to int, so
                                    // eight hex digits fit: "ff0000ff" gives 4278190335 as a long,
                                    // and the cast keeps the same 32 bits. Unparseable text uses
                                    // the fallback constant instead.
                                    color = (int) Long.parseLong(parser.nextText().trim(), 16);
                                } catch (NumberFormatException e) {
                                    color = 0xffff0000;
                                }
                                styles.put("#"+lastStyle, color);
                            } else if (name.equalsIgnoreCase("styleUrl") && currentItinerary != null) {
                                // Placemarks whose styleUrl matches no known style keep the
                                // Itinerary's default color.
                                Integer color = styles.get(parser.nextText());
                                if (color != null) {
                                    currentItinerary.color = color;
                                }
                            } else if (name.equalsIgnoreCase("coordinates") && currentItinerary != null) {
                                ArrayList<Coord> pointList = new ArrayList<Coord>();
                                String coordList = parser.nextText();
                                // Splits on single whitespace characters, so runs of spaces leave
                                // empty tokens, which are skipped. For example, "12.5,41.5,0"
                                // becomes Coord(41500000, 12500000), because values are scaled by
                                // 1E6, truncated to int and passed in latitude, longitude order.
                                String[] coords = coordList.split("\\s");
                                for (String coord: coords) {
                                    if (coord.length() != 0) {
                                        String[] elements = coord.split(",");
                                        // kml order: lon,lat,alt - we ignore alt
                                        int lon = (int) (Double.parseDouble(elements[0]) * 1E6);
                                        int lat = (int) (Double.parseDouble(elements[1]) * 1E6);
                                        pointList.add(new Coord(lat, lon));
                                    }
                                }
                                currentItinerary.setPointList(pointList);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            name = parser.getName();
                            // The row is inserted only at the Placemark end tag, after its style
                            // and coordinates have been read.
                            if (name.equalsIgnoreCase("Placemark") && currentItinerary != null) {
                                currentItinerary.insert(db);
                                currentItinerary = null;
                            } else if (name.equalsIgnoreCase("Style") && lastStyle != null) {
                                lastStyle = null;
                            }
                            break;
                        }
                        eventType = parser.next();
                    }
                    Log.d(TAG, "Parsing complete.");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try { if (data != null) data.close(); } catch (IOException e) {}
                }
            }
        };
    }
    
    /**
     * Dispatches by runtime type; the parse stack only ever holds BaseItem and Media entries, and
     * any other object is ignored.
     */
    private static void commit(Object obj, SQLiteDatabase db) {
        if (obj instanceof BaseItem) {
            ((BaseItem) obj).insert(db);
        } else if (obj instanceof Media) {
            ((Media) obj).insert(db);
        }
    }

    /**
     * Folds the two numeric attributes into one code. With listtype null, types 0, 1 and 2 give 7,
     * 8 and 9. A listtype of -1 returns 0 without logging. Otherwise, itemtype 1 gives 1, and
     * listtypes 0 to 3 give 2 to 5. Any other combination gives 0 and logs an error: listtype "2"
     * with type "0" gives 4, and listtype "2" with type "1" gives 1.
     */
    private static int compactType(String listtype, String itemtype) {
        int result = 0;
        int itype = Integer.parseInt(itemtype);
        
        if (listtype == null) {
            if (itype == 0) {
                result = 7;
            } else if (itype == 1) {
                result = 8;
            } else if (itype == 2) {
                result = 9;
            }
        } else {
            int ltype = Integer.parseInt(listtype);
            if (ltype == -1) {
                // root list: type 0 without reporting an error
                return result;
            } else {
                if (itype == 1) {
                    result = 1;
                } else {
                    if (ltype == 0) {
                        result = 2;
                    } else if (ltype == 1) {
                        result = 3;
                    } else if (ltype == 2) {
                        result = 4;
                    } else if (ltype == 3) {
                        result = 5;
                    }
                }
            }
        }
        
        if (result == 0) {
            Log.e(TAG, "Unsupported type for: " + listtype + ", " + itemtype);
        }
        
        return result;
    }
    
    /**
     * Rewrites only image URLs that AssetHelper reports as density aware; null, non-image or other
     * URLs are returned unchanged. Example: ".../pic=s64" with size "=s320" and type "png" becomes
     * ".../pic=s320.png". The trailing "=s" plus digits is replaced and the extension is appended
     * unless the URL contains the excluded host substring.
     */
    private static String sizeAwareUrl(Context context, String url, String size, String type) {
        if (url != null && type != null && isImage(type)) {
            
            // density aware urls
            if (AssetHelper.isUrlDensityAware(context, url)) {
                
                // remove existing sizes
                url = url.replaceAll("=s[0-9]*$", "") + size;
                // append the extension, except for ggpht.com urls
                if (!url.contains("ggpht.com")) {
                    url = url + "." + type;
                }
            } else {
                Log.d(TAG, "Url not density aware: " + url);
            }
        }
        
        return url;
    }

    /**
     * Case-insensitive, so "JPG" matches; a null type returns false.
     */
    private static boolean isImage(String type) {
        return IMG_JPEG.equalsIgnoreCase(type) ||
                IMG_JPG.equalsIgnoreCase(type) ||
                IMG_PNG.equalsIgnoreCase(type);
    }
    
}
