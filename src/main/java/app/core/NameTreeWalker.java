/*
 * Gathers file paths from a directory, optionally descending into every subdirectory. The
 * recursive form adds a directory's files before visiting its subdirectories, depth first,
 * appending everything to one shared list. A directory with no files and no subdirectories yields
 * an empty list.
 */
package app.core;

import java.util.ArrayList;

public final class NameTreeWalker {
   public static ArrayList<String> collectNames(String directoryPath, boolean includeSubdirectories) throws Exception {
      ArrayList<String> fileList = new ArrayList<>();
      if (includeSubdirectories) {
         // Only the recursive path visits subdirectories; the flat path below lists files of the
         // given directory alone.
         collectNamesRecursive(fileList, directoryPath);
      } else {
         ListUtils.addAllStrings(fileList, DirectoryUtils.getFiles(directoryPath));
      }

      return fileList;
   }

   public static void collectNamesRecursive(ArrayList<String> fileList, String directoryPath) throws Exception {
      ListUtils.addAllStrings(fileList, DirectoryUtils.getFiles(directoryPath));
      String[] directoryPathsToAdd = DirectoryUtils.getDirectories(directoryPath);

      // Each subdirectory is fully walked before the next one, so its files come ahead of later
      // siblings' files in the list.
      for (String nextPath : directoryPathsToAdd) {
         collectNamesRecursive(fileList, nextPath);
      }

   }
}
