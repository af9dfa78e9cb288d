/*
 * Launch target when MainActivity's check fails; all its behaviour comes from
 * BasePermissionActivity.
 */
package gallery.photo.albums.collage;

import permission.BasePermissionActivity;

public final class PermissionActivity extends BasePermissionActivity {

}
