/*
 * Resolves where plugins, hotfixes and their side files live on disk, and keeps a few process-wide
 * plugin flags. The plugin id picks the layout: ids that isWebPlugin or isHotfixPlugin accept,
 * plus the TTS id, share one "update" directory under the inside plugin path, while every other id
 * gets its own folder under the plugin base dir. A per-id pathinfo file, written by writePathInfo
 * and read back by readPathInfo, names the current build, and the file and library paths are built
 * from it. The CPU type is computed once and cached in a static field, and file deletions rename
 * each file before deleting it.
 */
package app.plugin.update;

import app.download.DownloadPaths;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Window;

import com.qihoo360.replugin.RePlugin;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;
import com.torbedor.utils.PATH;
import com.torbedor.utils.Zip;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PluginPaths {

	public static final String    KEY_PLUGIN_ID             = "pluginId";

	public static final String    KEY_PLUGIN_VERSION        = "pluginVersion";

	public static final String    KEY_ACTION_SUCCESS        = "actionSuccess";

	public static final String    KEY_URL                   = "url";

	public static final String    PLUGIN_META_FILE          = "plugin.meta";

	public static final String    SUFFIX_JAR                = ".jar";

	public static final String    SUFFIX_APK                = ".apk";

	public static final String    PATH_INFO_FILE            = "pathinfo";

	public static final String    SUFFIX_INDEX              = ".i";

	/**
	 * Codes understood by getLibDirForCpu; getCpuType only ever picks CPU_ARMEABI or CPU_ARM64, so
	 * the x86 and MIPS codes reach that switch only when passed in directly.
	 */
	public static final int       CPU_ARMEABI               = 1;

	public static final int       CPU_X86                   = 2;

	public static final int       CPU_MIPS                  = 3;

	public static final int       CPU_ARM64                 = 4;

	/**
	 * Matched as a prefix by isWebPlugin, so every "pluginwebdiff_..." id below also counts as a
	 * web plugin; for example, "pluginwebdiff_pdf" starts with "pluginweb".
	 */
	public static final String    PREFIX_WEB_PLUGIN         = "pluginweb";

	public static final String    PREFIX_WEB_DIFF_PLUGIN    = "pluginwebdiff";

	public static final String    PREFIX_HOTFIX             = "hotfix";

	public static final String    PLUGIN_TTS                = "plugin_tts";

	public static final String    PLUGIN_DICT               = "plugin_dict2";

	public static final String    PLUGIN_OFFICE             = "plugin_office";

	public static final String    PLUGIN_SEARCH_SHORTSTORY  = "pluginwebdiff_search_shortstory";

	public static final String    PLUGIN_MOVIE              = "pluginwebdiff_movie";

	public static final String    PLUGIN_BOOKDETAIL         = "pluginwebdiff_bookdetail_jiben";

	public static final String    PLUGIN_GROUP              = "pluginwebdiff_group";

	public static final String    PLUGIN_ZXING              = "pluginwebdiff_zxing";

	public static final String    PLUGIN_COMMON             = "pluginwebdiff_common";

	public static final String    PLUGIN_MINE               = "pluginwebdiff_mine_jiben";

	public static final String    PLUGIN_BOOKSHELF          = "pluginwebdiff_bookshelf_jiben";

	public static final String    PLUGIN_FIND_SHORTSTORY    = "pluginwebdiff_find_shortstory";

	public static final int       CPU_NONE                  = 0;

	public static final String    PLUGIN_CTAD               = "pluginwebdiff_ctad";

	public static final String    PLUGIN_BUSINESS           = "pluginwebdiff_business";

	public static final String    PLUGIN_GAME               = "pluginwebdiff_game";
	public static final String    PLUGIN_VIDEO              = "pluginwebdiff_video";

	public static final String    NET                       = "net";

	public static final String    MAIN                      = "main";

	public static final String    HOTFIX_CLASS              = "hotfix_class";

	public static final String    PLUGIN_PDF                = "pluginwebdiff_pdf";

	public static final String    PLUGIN_COMMON2            = "pluginwebdiff_common2";

	public static final String    PLUGIN_CONFIG             = "pluginwebdiff_config_jiben";

	public static final String    PLUGIN_BOOKSTORE          = "pluginwebdiff_bookstore_jiben";

	public static final String    PLUGIN_BOOKSTORE2         = "pluginwebdiff_bookstore2";

	public static final String    PLUGIN_READER_SHORTSTORY  = "pluginwebdiff_reader_shortstory";

	public static final String    PLUGIN_BOOKSTORE4         = "pluginwebdiff_bookstore4";

	public static final String    PLUGIN_BOOKSTORE5         = "pluginwebdiff_bookstore5";

	public static final String    PLUGIN_BOOKCATEGORY       = "pluginwebdiff_bookcategory";

	public static final String    PLUGIN_GROUP_2            = "pluginwebdiff_group";

	/**
	 * 记录热修复crash时间的文件名
	 */

	public static final String    HOTFIX_CRASH_TIME_FILE    = "hotfix_crash_time";

	public static final int       HOTFIX_1                  = 1;

	public static final int       HOTFIX_2                  = 2;

	public static final int       HOTFIX_3                  = 3;

	public static final int       HOTFIX_4                  = 4;

	public static final int       HOTFIX_5                  = 5;

	/**
	 * Static state shared by every caller in the process. Only enablePlugin writes to it, and only
	 * with true, so a flag stays on once it is set.
	 */
	public static Map<String, Boolean> pluginFlags      = new HashMap<String, Boolean>();

	public static final String       CLASS_ACTIVITY_CARTOON = "com.torbedor.cartoonreader.ui.ActivityCartoon";

	public static final String       CLASS_SEARCH_ACTIVITY = "com.torbedor.iReader.search.SearchActivity";

	public static final String       CLASS_BOOK_DETAIL_FRAGMENT = "com.torbedor.iReader.bookDetail.ui.fragment.BookDetailFragment";

	public static final String       CLASS_COMMON_PLUGIN = "com.torbedor.common.plugin.CommonPlugin";

	/**
	 * -1 表示需要计算，大于0表示已经成功设置了值
	 */
	public static int                cpuType = -1;

	/**
	 * Web and hotfix ids resolve to "<update dir><id>" through getPluginRootDir. Every other id,
	 * TTS included, is handed to DownloadPaths, so a TTS plugin's file path does not sit in the
	 * update dir that getPluginRootDir gives it.
	 */
	public static String getPluginPath(String pluginId) {
		if (isWebPlugin(pluginId) || isHotfixPlugin(pluginId)) {
			return getPluginRootDir(pluginId) + pluginId;
		} else {
			return DownloadPaths.downloadPathFor(pluginId);
		}

	}

	/**
	 * Below API 21 the answer is always false. On API 21 and 22 the last segment of the app's
	 * native library dir decides: ".../lib/arm64" gives true and ".../lib/arm" gives false. Only
	 * when that dir is empty is the first SUPPORTED_ABIS entry checked, and any error there also
	 * yields false.
	 */
	public static boolean isCpu64Bit() {
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			return android.os.Process.is64Bit();
		} else if (android.os.Build.VERSION.SDK_INT >= 21) {
			String nativeLibraryDir = ContextUtils.getContext().getApplicationInfo().nativeLibraryDir;
			if (!TextUtils.isEmpty(nativeLibraryDir)) {
				String[] split = nativeLibraryDir.split("/");
				if (split != null && split.length >= 1) {
					String same = split[split.length - 1];
					if (!TextUtils.isEmpty(same) && same.contains("64")) {
						return true;
					}
				}
				return false;
			} else {
				try {
					String[] abis = android.os.Build.SUPPORTED_ABIS;
					if (abis != null && abis.length > 0 && "arm64-v8a".equals(abis[0])) {
						return true;
					}
				} catch (Throwable e) {
				}
				return false;
			}
		}
		return false;
	}

	public static boolean isBookstorePlugin(String pluginId) {
		if (PLUGIN_BOOKSTORE.equals(pluginId)) {
			return true;
		}
		return false;
	}
	/**
	 * The containsKey check runs first, so get never hands a null Boolean to be unboxed; unknown
	 * ids read as disabled.
	 */
	public static boolean isPluginEnabled(String pluginId) {
		return pluginFlags.containsKey(pluginId) && pluginFlags.get(pluginId);
	}

	/**
	 * Any id beginning with "hotfix" matches, HOTFIX_CLASS included; null and empty ids return
	 * false.
	 */
	public static boolean isHotfixPlugin(String pluginId) {

		if (!TextUtils.isEmpty(pluginId) && pluginId.startsWith(PREFIX_HOTFIX)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isTtsPlugin(String pluginId) {
		if (PLUGIN_TTS.equals(pluginId)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Accepts ids starting with "pluginweb" or "module_". Null and empty ids are rejected before
	 * startsWith is reached.
	 */
	public static boolean isWebPlugin(String pluginId) {

		if (!TextUtils.isEmpty(pluginId)) {
			if (pluginId.startsWith(PluginPaths.PREFIX_WEB_PLUGIN) || pluginId.startsWith("module_")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 将插件目录从插件根目录移到内部插件目录
	 */
	public static void movePluginToInside(String pluginId) {
		String fromDir = PATH.getPluginBaseDir() + pluginId + File.separator;
		String toDir = PATH.getInsidePluginPath() + pluginId + File.separator;
		File fromFile = new File(fromDir);
		if (!fromFile.exists()) {
			return;
		}
		// Nothing happens if the source folder is absent. Otherwise the source is deleted right
		// after the copy, with no check between the two steps.
		FILE.copyFolder(fromDir, toDir);
		FILE.deleteDirectory(fromFile);
	}

	/**
	 * The lifecycle and window hooks below have empty bodies, so calling them has no effect.
	 */
	public static void onActivityCreated(Activity activity){};

	public static void onActivityStarted(Activity activity){};

	public static void onActivityResumed(Activity activity){};

	public static void onActivityDestroyed(Activity activity){};

	public static void onWindowAttached(Window window) {
	};

	public static void onWindowDetached(Window window) {
	};
	/**
	 * Every key gets the same value, 9999, so this gives no ordering among plugins.
	 */
	public static double getPluginPriority(String pluginKey) {
		return 9999;
	}




	public static void enablePlugin(String pluginId) {
		pluginFlags.put(pluginId, true);
	}

	public static boolean unzipPlugin(String srcFile, String destFile) {
		Zip zip = new Zip();
		// A plugin file is named after its plugin id (see getPluginPath), which the path lookups take.
		String pluginId = new File(srcFile).getName();
		boolean unZip = zip.unzipForPlugin(srcFile, destFile, getPluginPath(pluginId), getPluginRootDir(pluginId), true);
		return unZip;
	}

	/**
	 * Writes pathInfo to "<root dir><id>_pathinfo" and replaces any earlier content, since the
	 * stream is opened without append. Returns false and logs if the file can't be created or
	 * written, for example when the root dir does not exist yet.
	 */
	public static boolean writePathInfo(String pluginId, String pathInfo) {

		boolean success = false;

		String filename = getPathInfoFile(pluginId);
		File file = new File(filename);
		FileOutputStream stream = null;
		try {
			if (!file.exists()) {

				file.createNewFile();
			}
			stream = new FileOutputStream(file);
			stream.write(pathInfo.getBytes());
			success = true;
		} catch (Exception e) {
			LOG.E("log", e.getMessage());
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					LOG.E("log", e.getMessage());
				}
			}
		}
		return success;

	}

	public static void createDir(String dir) {
		FILE.createDir(dir);
	}

	/**
	 * Runs mkdir as a separate process and does not wait for it, so the directory may not exist
	 * yet when this returns. An IOException while starting the process is rethrown unchecked.
	 */
	public static void mkdirShell(String dir) {
		try {
			Runtime.getRuntime().exec(new String[] { "mkdir", dir });
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only directories are handled, so a plain file passed in is left untouched. Children are
	 * removed first, so the directory is empty by the time it is deleted; if listFiles returns
	 * null, the directory itself is kept as well.
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		if (!fileOrDirectory.isDirectory())
			return;

		File[] children = fileOrDirectory.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory())
				deleteRecursive(child);
			else
				deleteFile(child);
		}

		deleteFile(fileOrDirectory);
	}

	public static void deleteFile(File file) {
		// Renames the file to the same path plus the current time in milliseconds, then deletes
		// the renamed file, which frees the original name at once. If the rename fails, the delete
		// aims at a path that does not exist and the file stays where it was.
		File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
		file.renameTo(to);
		to.delete();
	}

	/**
	 * Deletes only the plain files directly inside the directory; subdirectories and their
	 * contents stay. A missing directory makes listFiles return null, and the method just returns.
	 */
	public static void deleteFilesIn(String directory) {
		File[] files = new File(directory).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				deleteFile(file);
			}
		}
	}

	public static String getPluginFile(String pluginId) {

		return buildPluginFilePath(pluginId, readPathInfo(pluginId));
	}

	/**
	 * A null or empty pathInfo falls back to the stored pathinfo. With "v3", id "pluginweb_x"
	 * gives "<inside>update/v3.apk" and id "abc" gives "<base>abc/v3.jar". "plugin_tts" gives
	 * "<inside>update/v3.jar", because the suffix check leaves TTS out while getPluginRootDir
	 * includes it.
	 */
	public static String buildPluginFilePath(String pluginId, String pathInfo) {
		if (TextUtils.isEmpty(pathInfo)) {
			pathInfo = readPathInfo(pluginId);
		}
		if (isWebPlugin(pluginId) || isHotfixPlugin(pluginId)) {
			return getPluginRootDir(pluginId) + pathInfo + SUFFIX_APK;
		} else {
			return getPluginRootDir(pluginId) + pathInfo + SUFFIX_JAR;
		}
	}

	/**
	 * The first call decides the type and stores it in cpuType; later calls return that value
	 * without checking again.
	 */
	public static int getCpuType() {
		if (cpuType != -1) {// 不等于-1 ，已经获取过了
			return cpuType;
		}
		cpuType = CPU_ARMEABI;
		if (isCpu64Bit()) {
			cpuType = CPU_ARM64;
		}
		LOG.D("huangyuan", "CPUTYPE:" + cpuType);
		return cpuType;
	}

	/**
	 * getExternalCacheDir can return null when external storage is unavailable. The resulting
	 * exception is caught, and a fixed path under /sdcard built from the package name is used
	 * instead.
	 */
	@SuppressLint("SdCardPath")
	public static String getCrashTimeFile(Context context) {

		String crashFile;
		try {
			crashFile = context.getExternalCacheDir().getAbsolutePath() + File.separator + HOTFIX_CRASH_TIME_FILE;

		} catch (Throwable e) {
			crashFile = "/sdcard/Android/data/" + context.getPackageName() + "/cache/" + HOTFIX_CRASH_TIME_FILE;
		}
		return crashFile;
	}

	/**
	 * For example, id "pluginweb_x" with class "Foo" gives "<dex parent>pluginweb_x/Foo.dex";
	 * getDexCacheDir creates that folder first if it is missing.
	 */
	public static String getDexPath(String pluginId, String className) {

		return getDexCacheDir(pluginId) + className + ".dex";
	}

	/**
	 * A null or empty id maps to the shared parent dir itself. The directory is created when it is
	 * absent, so each call may touch the file system.
	 */
	public static String getDexCacheDir(String pluginId) {
		String pluginPath = "";
		if (TextUtils.isEmpty(pluginId)) {
			pluginPath = PATH.getDexCacheParentDirectPath();
		} else {
			pluginPath = PATH.getDexCacheParentDirectPath() + pluginId + "/";
		}
		if (!FILE.isDirExist(pluginPath)) {
			FILE.createDirWithFile(pluginPath);
		}
		return pluginPath;
	}

	public static String getDiffPath(String pluginId) {
		return getPluginPath(pluginId) + ".diff";
	}

	public static String getInsidePluginDir(String pluginId) {

		return PATH.getInsidePluginPath() + pluginId + "/";
	}

	/**
	 * Uses the stored pathinfo as the build folder name.
	 */
	public static String getLibPath(String pluginId) {
		return getLibPath(pluginId, readPathInfo(pluginId));
	}

	/**
	 * For example, id "abc" with fileName "v3" on a 64-bit device gives
	 * "<inside>abc/v3/lib/arm64-v8a". The inside plugin path is used for every id, unlike in
	 * getPluginRootDir.
	 */
	public static String getLibPath(String pluginId, String fileName) {
		return PATH.getInsidePluginPath() + pluginId + "/" + fileName + "/" + getLibDirForCpu(getCpuType());
	}

	public static String getIndexFilePath(String pluginId) {
		return PATH.getPluginBaseDir() + pluginId + SUFFIX_INDEX;
	}

	/**
	 * Values 1 to 4 match the CPU_ constants; any other value, CPU_NONE included, falls back to
	 * the armeabi folder.
	 */
	public static String getLibDirForCpu(int cpu) {

		switch (cpu) {
		case 1:
			return "lib/armeabi";
		case 2:
			return "lib/x86/";
		case 3:
			return "lib/mips/";
		case CPU_ARM64:
			return "lib/arm64-v8a";
		default:
			return "lib/armeabi/";
		}

	}

	/**
	 * For example, "pluginweb_x" gives "<inside>update/pluginweb_x_pathinfo".
	 */
	private static String getPathInfoFile(String pluginId) {
		return getPluginRootDir(pluginId) + pluginId + "_" + PATH_INFO_FILE;
	}

	/**
	 * Returns null when the pathinfo file is absent or any read fails, since exceptions are
	 * swallowed. Otherwise it reads the whole file in 4096-byte chunks until read returns -1 and
	 * decodes it as UTF-8.
	 */
	public static String readPathInfo(String pluginId) {
		String result = null;

		String pathinfoFile = getPathInfoFile(pluginId);
		if (FILE.isExist(pathinfoFile)) {

			BufferedInputStream reader = null;
			ByteArrayOutputStream out = null;
			try {
				reader = new BufferedInputStream(new FileInputStream(pathinfoFile));

				out = new ByteArrayOutputStream();
				byte[] tmp = new byte[4096];
				int len = 0;
				while ((len = reader.read(tmp, 0, tmp.length)) > -1) {

					out.write(tmp, 0, len);

				}
				byte[] b2 = out.toByteArray();
				result = new String(b2, "UTF-8");
				out.close();
			} catch (Exception e) {
			} finally {

				FILE.close(reader);
				FILE.close(out);
			}

		}
		return result;
	}

	public static String getPluginRootDir(String pluginId) {

		String ret;
		// Web, hotfix and TTS plugins all share one "update" directory, where each keeps its own
		// "<id>_pathinfo" file. Every other id gets its own directory under the plugin base dir.
		if (isWebPlugin(pluginId) || isHotfixPlugin(pluginId) || isTtsPlugin(pluginId)) {
			ret = PATH.getInsidePluginPath() + "update" + "/";
		} else {
			ret = PATH.getPluginBaseDir() + pluginId + "/";
		}
		return ret;
	}

	/**
	 * Maps the int to a name through getPluginNameById and asks RePlugin for that plugin's
	 * Resources. Exceptions are logged and, like a null fetch, end in a null return.
	 */
	public static Resources getPluginResources(int pluginId) {
		try {
			Resources resources = RePlugin.fetchResources(getPluginNameById(pluginId));
			if (resources != null) {
				return resources;
			}
		} catch (Exception e) {
			LOG.E("log", e.getMessage());
		}
		return null;
	}

	/**
	 * Only the top 8 bits pick the name: pluginId >> 24 drops the low 24 bits, so 0x68000000 and
	 * 0x68ABCDEF both give 104 and map to the bookshelf plugin. Any other value, including every
	 * negative id, returns null.
	 */
	public static String getPluginNameById(int pluginId) {
		switch (pluginId >> 24) {
		case 104:
			return "pluginwebdiff_bookshelf_jiben";
		case 105:
			return "pluginwebdiff_find_shortstory";
		case 111:
			return "pluginwebdiff_ctad";
		case 112:
			return "pluginwebdiff_reader_shortstory";
		case 114:
			return "pluginwebdiff_bookstore2";
		case 115:
			return "pluginwebdiff_mine_jiben";
		case 116:
			return "pluginwebdiff_common";
		case 118:
			return "pluginwebdiff_bookstore_jiben";
		case 119:
			return "pluginwebdiff_group";
		case 120:
			return "pluginwebdiff_config_jiben";
		case 121:
			return "pluginwebdiff_search_shortstory";
		case 123:
			return "pluginwebdiff_pdf";
		case 124:
			return "pluginwebdiff_bookdetail_jiben";
		default:
			return null;
		}
	}

}
