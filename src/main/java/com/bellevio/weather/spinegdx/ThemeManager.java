/*
 * Locates, downloads and unpacks downloadable background themes under the app cache. forTheme
 * stores a theme name on one shared instance, falling back to a default when empty, and the other
 * methods read that name, so forTheme must run first and a later call switches the theme for all
 * callers. downloadThemeIfNeeded looks the name up in ThemeConfig, derives a zip file name from
 * the URL, and either unzips a zip already on disk or downloads it on an OkHttp background thread
 * and unzips it there. The remaining methods build paths under the theme directory and test
 * whether files exist.
 */
package com.bellevio.weather.spinegdx;

import android.text.TextUtils;

import com.miui.zeus.landingpage.sdk.AppInfoHelper;
import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.config.ThemeConfig;
import com.bellevio.weather.helper.OkHttpHelper;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.util.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ThemeManager {

    /**
     * Created lazily by forTheme; the lookup and path methods read its themeName.
     */
    private static ThemeManager instance;

    private String themeName;

    public static ThemeManager forTheme(String theme) {
        if (instance == null) {
            instance = new ThemeManager();
        }
        if (StringUtils.isEmpty(theme)) {
            // An empty theme falls back to the built-in default theme name.
            instance.themeName = "dynamic_bg_20211221";
        } else {
            instance.themeName = theme;
        }
        return instance;
    }

    /**
     * Runs asynchronously and returns at once; the zip is saved as savePath/fileName and extracted
     * into savePath. An empty URL is ignored.
     */
    private void downloadFile(final String downUrl, final String savePath, final String fileName, final String themeName) {
        if (StringUtils.isEmpty(downUrl)) {
            return;
        }
        File dir = new File(savePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        OkHttpClient client = OkHttpHelper.getInstance().getClient();
        Request request = new Request.Builder()
                .url(downUrl)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged and reported; nothing is retried here.
                e.printStackTrace();
                HashMap<String, String> map = new HashMap<>();
                map.put("downUrl", downUrl);
                map.put("e", AppInfoHelper.getInstance().getStackTraceString(e));
                Analytics.onEvent("ThemeFileReqFail", map);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An HTTP error status writes no file, so a later downloadThemeIfNeeded call
                // downloads again.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    File file = new File(savePath + File.separator + fileName);
                    fos = new FileOutputStream(file);
                    // Copies the body in 2048-byte chunks until read returns -1.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    if (file.exists()) {
                        ZipUtils.unzip(file, savePath, themeName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("downUrl", downUrl);
                    map.put("e", AppInfoHelper.getInstance().getStackTraceString(e));
                    Analytics.onEvent("ThemeFileDealFail", map);
                    // Deleting the partial or unreadable zip keeps downloadThemeIfNeeded from
                    // unzipping it next time and makes it download again instead.
                    new File(savePath + File.separator + fileName).delete();
                } finally {
                    if (is != null) try {
                        is.close();
                    } catch (IOException e) {
                    }
                    if (fos != null) try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Extraction failure deletes the zip so the next downloadThemeIfNeeded call downloads a fresh
     * copy.
     */
    private void unzipTheme(File zipFile, String unzipPath, String themeName) {
        try {
            ZipUtils.unzip(zipFile, unzipPath, themeName);
        } catch (Exception e) {
            e.printStackTrace();
            zipFile.delete();
        }
    }

    /**
     * Uses the first config entry whose theme matches and whose URL is non-empty; with no config,
     * no match or no usable file name it does nothing.
     */
    public void downloadThemeIfNeeded() {
        String themeDir = getThemeDir();
        if (StringUtils.isEmpty(themeDir)) {
            return;
        }
        ThemeConfig config = ThemeConfig.getConfig();
        if (config == null) {
            return;
        }
        ArrayList<ThemeConfig.ThemeItem> configList = config.getThemeInfoList();
        String downUrl = "";
        if (CollectionUtils.isNotEmpty(configList)) {
            for (int i = 0; i < configList.size(); i++) {
                ThemeConfig.ThemeItem item = configList.get(i);
                if (!TextUtils.equals(instance.themeName, item.getTheme())) {
                    continue;
                }
                if (!StringUtils.isNotEmpty(item.getDownUrl())) {
                    continue;
                }
                downUrl = item.getDownUrl();
                break;
            }
        }
        if (StringUtils.isEmpty(downUrl)) {
            return;
        }
        String fileName = "";
        // The file name is the text after the last slash: a URL ending in /themes/dynamic.zip
        // gives dynamic.zip. A URL ending in a slash, or whose only slash is at index 0, yields an
        // empty name and the call stops.
        int suffixPos = downUrl.lastIndexOf("/");
        if (suffixPos > 0 && suffixPos < downUrl.length()) {
            fileName = downUrl.substring(suffixPos + 1);
        }
        if (StringUtils.isEmpty(fileName)) {
            return;
        }
        String themeZip = themeDir + File.separator + fileName;
        File themeZipFile = new File(themeZip);
        // An existing zip is extracted again on every call; the download path extracts right after
        // saving.
        if (themeZipFile.exists()) {
            unzipTheme(themeZipFile, themeDir, instance.themeName);
        } else {
            downloadFile(downUrl, getThemeDir(), fileName, instance.themeName);
        }
    }

    /**
     * A background counts as ready only when its png, atlas and json, each named after blurBG
     * inside a folder of that name, all exist; file contents are not checked.
     */
    public boolean isThemeReady(String blurBG) {
        String path = getThemeDir() + File.separator + blurBG;
        String png = blurBG + ".png";
        File pngFile = new File(path + File.separator + png);
        String json = blurBG + ".json";
        File jsonFile = new File(path + File.separator + json);
        String atlas = blurBG + ".atlas";
        File atlasFile = new File(path + File.separator + atlas);
        return pngFile.exists() && atlasFile.exists() && jsonFile.exists();
    }

    public String getThemeDir() {
        // Each theme name gets its own folder below the app cache directory; the path is built
        // whether or not the folder exists.
        return WeatherApplication.getAppContext().getCacheDir().getPath() + "/sktq/theme/" + instance.themeName;
    }

    public boolean hasPreviewBlur(String blurBg) {
        String path = getThemeDir() + File.separator + blurBg + File.separator + blurBg + "_preview_blur.jpg";
        return new File(path).exists();
    }

    public boolean hasPreview(String blurBg) {
        String path = getThemeDir() + File.separator + blurBg + File.separator + blurBg + "_preview.jpg";
        return new File(path).exists();
    }

    /**
     * Returns the path whether or not the file exists; hasPreview tells which.
     */
    public String getPreviewPath(String blurBg) {
        String path = getThemeDir() + File.separator + blurBg + File.separator + blurBg + "_preview.jpg";
        return path;
    }

    public String getPreviewBlurPath(String blurBg) {
        String path = getThemeDir() + File.separator + blurBg + File.separator + blurBg + "_preview_blur.jpg";
        return path;
    }


    /**
     * 当前主题的压缩包是否已存在于本地
     */
    public boolean isCurrentThemeDownloaded() {
        // Repeats the URL lookup of downloadThemeIfNeeded; true means only that the zip is on
        // disk, not that it was extracted, which isThemeReady checks per background.
        ThemeConfig config = ThemeConfig.getConfig();
        if (config == null) {
            return false;
        }
        ArrayList<ThemeConfig.ThemeItem> configList = config.getThemeInfoList();
        String downUrl = "";
        if (CollectionUtils.isNotEmpty(configList)) {
            for (int i = 0; i < configList.size(); i++) {
                ThemeConfig.ThemeItem item = configList.get(i);
                if (!TextUtils.equals(instance.themeName, item.getTheme())) {
                    continue;
                }
                if (!StringUtils.isNotEmpty(item.getDownUrl())) {
                    continue;
                }
                downUrl = item.getDownUrl();
                break;
            }
        }
        if (StringUtils.isEmpty(downUrl)) {
            return false;
        }
        String fileName = "";
        int suffixPos = downUrl.lastIndexOf("/");
        if (suffixPos > 0 && suffixPos < downUrl.length()) {
            fileName = downUrl.substring(suffixPos + 1);
        }
        if (StringUtils.isEmpty(fileName)) {
            return false;
        }
        String themeZip = getThemeDir() + File.separator + fileName;
        File themeZipFile = new File(themeZip);
        return themeZipFile.exists();
    }
}
