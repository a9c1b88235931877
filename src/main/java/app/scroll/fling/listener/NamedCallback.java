/*
 * Callbacks for selecting, deleting or renaming an item identified by name.
 */
package app.scroll.fling.listener;

public interface NamedCallback {
  void onSelect(String name);

  void onDelete(String name);

  void onRename(String name);

  String getName();
}
