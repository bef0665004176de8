/*
 * Adds a list of permissions and a set of runtime permissions to BaseProfile. Each setter stores
 * the given reference as is, so later changes to that collection show through the getter, and null
 * is accepted.
 */
package com.nornera.android.location.private_;

import java.util.List;
import java.util.Set;

import com.nornera.android.core.profile.BaseProfile;

public class ListProfile
    extends BaseProfile
{

  protected List<String> permissions;

  protected Set<String> runtimePermissions;

  public List<String> getPermissions()
  {
    return permissions;
  }

  public void setPermissions( List<String> permissions )
  {
    this.permissions = permissions;
  }

  public Set<String> getRuntimePermissions()
  {
    return runtimePermissions;
  }

  public void setRuntimePermissions( Set<String> runtimePermissions )
  {
    this.runtimePermissions = runtimePermissions;
  }
}
