/*
 * A Swing file filter that limits browsing to one root folder. It accepts readable directories and
 * files under the root whose names end in .img, .bkd, .dsk, .raw or .hdi, ignoring case. It also
 * accepts the root's ancestor directories so that the user can navigate down to it.
 */
package bk2010.gui.helpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class DiskImageFileFilter extends FileFilter {
 String root;

 public DiskImageFileFilter(File rootDirectory) {
  try {
   // Canonical form is preferred so that links and ".." segments compare correctly, with the
   // absolute path as a fallback.
   root = rootDirectory.getCanonicalPath();
  } catch (IOException e) {
   root = rootDirectory.getAbsolutePath();
  }
 }

 @Override
 public boolean accept(File f) {
  if (!f.canRead())
   return false;
  String path;
  try {
   path = f.getCanonicalPath();
  } catch (IOException e) {
   path = f.getAbsolutePath();
  }
  // Path.startsWith compares whole name elements, so with root /a/b the file /a/bc/x.img is
  // rejected.
  if (Path.of(path).startsWith(root)) {
   if (f.isDirectory())
    return true;
   path = path.toLowerCase();
   if (path.endsWith(".img"))
    return true;
   if (path.endsWith(".bkd"))
    return true;
   if (path.endsWith(".dsk"))
    return true;
   if (path.endsWith(".raw"))
    return true;
   if (path.endsWith(".hdi"))
    return true;
  }
  // keep parent directories of the root visible so it can be navigated to
  if (f.isDirectory() && Path.of(root).startsWith(path))
   return true;
  return false;
 }

 @Override
 public String getDescription() {
  return "BK2010 Disk Image File";
 }

 public static void main(String[] args) {
  File curdir = new File(".");
  JFileChooser jfc = new JFileChooser(curdir);
  jfc.setAcceptAllFileFilterUsed(false);
  jfc.setFileFilter(new DiskImageFileFilter(curdir));
  if (jfc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
   String sel = jfc.getSelectedFile().toString();
   System.out.println(sel);
  }
 }
}
