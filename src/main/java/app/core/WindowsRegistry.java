/*
 * Reads string values from a key under HKEY_LOCAL_MACHINE by invoking registry methods declared on
 * the runtime Preferences class through reflection. The static block looks up those methods once;
 * if any lookup fails, the exception is kept and readKeyValues rethrows it wrapped. readKeyValues
 * opens the key, reads its value count, then for each index reads the name and, through a second
 * handle, the data, returning name-to-data pairs.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

public final class WindowsRegistry {

   private static final int HKEY_LOCAL_MACHINE = 0x80000002;
   private static final int KEY_READ = 0x20019;

   public static Preferences userRoot = Preferences.userRoot();
   public static Preferences systemRoot = Preferences.systemRoot();
   /**
    * The lookups target this runtime class; where it does not declare these methods,
    * getDeclaredMethod throws and lookupFailure is set.
    */
   public static Class<? extends Preferences> preferencesClass = userRoot.getClass();
   public static Method openKeyMethod = null;
   public static Method closeKeyMethod = null;
   public static Method queryValueMethod = null;
   public static Method enumValueMethod = null;
   public static Method queryInfoMethod = null;
   public static Method enumKeyExMethod = null;
   private static Exception lookupFailure;

   static {
      try {
         openKeyMethod = preferencesClass.getDeclaredMethod("WindowsRegOpenKey", int.class, byte[].class, int.class);
         openKeyMethod.setAccessible(true);

         closeKeyMethod = preferencesClass.getDeclaredMethod("WindowsRegCloseKey", int.class);
         closeKeyMethod.setAccessible(true);

         queryValueMethod = preferencesClass.getDeclaredMethod("WindowsRegQueryValueEx", int.class, byte[].class);
         queryValueMethod.setAccessible(true);

         enumValueMethod = preferencesClass.getDeclaredMethod("WindowsRegEnumValue", int.class, int.class, int.class);
         enumValueMethod.setAccessible(true);

         queryInfoMethod = preferencesClass.getDeclaredMethod("WindowsRegQueryInfoKey", int.class);
         queryInfoMethod.setAccessible(true);

         enumKeyExMethod = preferencesClass.getDeclaredMethod("WindowsRegEnumKeyEx", int.class, int.class, int.class);
         enumKeyExMethod.setAccessible(true);
      }
      catch (final Exception e) {
         lookupFailure = e;
      }
   }

   /**
    * Each char is narrowed to its low 8 bits and a 0 byte is appended, so "ab" becomes {97, 98,
    * 0}.
    */
   public static byte[] toNullTerminatedBytes(final String s)
   {
      final byte[] arrby = new byte[s.length() + 1];
      int i = 0;
      do {
         if (i >= s.length()) {
            arrby[s.length()] = 0;
            return arrby;
         }
         arrby[i] = (byte) s.charAt(i);
         ++i;
      }
      while (true);
   }

   /**
    * Throws IllegalStateException when the lookups failed, and passes on reflection errors from
    * the calls.
    */
   public static Map<String, String> readKeyValues(String path)
            throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
         if (lookupFailure != null) {
            throw new IllegalStateException("Registry access methods are unavailable", lookupFailure);
         }
         Preferences systemRoot = WindowsRegistry.systemRoot;
         Map<String, String> keyValuePairs = new HashMap<String, String>();
         int[] handlerAndKey = (int[]) openKeyMethod.invoke(systemRoot,
                  HKEY_LOCAL_MACHINE, toNullTerminatedBytes(path),
                  KEY_READ);
         // A non-zero second element from the open call means the key could not be opened, and the
         // result is null.
         if (handlerAndKey[1] != 0) return null;
         int[] count = (int[]) queryInfoMethod.invoke(systemRoot, handlerAndKey[0]);
         // number of values in the given key
         int values = count[2];

         int maxValueNameLength = count[4];
         for (int j = 0; j < values; j++) {
        	// load the name of the value at this index
            byte[] value = (byte[]) enumValueMethod.invoke(systemRoot, handlerAndKey[0], j, maxValueNameLength + 1);
            String valueName = new String(value);
            Preferences valueRoot = WindowsRegistry.systemRoot;
            // Each value is read through its own handle, closed right after the query; if this
            // open fails or the data is null, the value maps to null.
            int[] valueHandle = (int[]) openKeyMethod.invoke(valueRoot,
                     HKEY_LOCAL_MACHINE, toNullTerminatedBytes(path),
                     KEY_READ);
           
            String contents = null;
            if (valueHandle[1] == 0) {
            	
               byte[] valuecontents = (byte[]) queryValueMethod.invoke(valueRoot,
                        valueHandle[0], toNullTerminatedBytes(valueName));
               closeKeyMethod.invoke(valueRoot, valueHandle[0]);
               if (valuecontents != null) {
                  contents = new String(valuecontents).trim();
               }
            }
            // The map key is the trimmed name while the query used the untrimmed one; names equal
            // after trimming overwrite earlier entries.
            keyValuePairs.put(new String(value).trim(), contents);
         }

         closeKeyMethod.invoke(systemRoot, handlerAndKey[0]);

         return keyValuePairs;
      }
}
