package com.nornera.android.location.private_;

import java.util.List;
import java.util.Set;

import com.nornera.android.core.profile.BaseProfile;

/**
 * The setters keep the given collections as they are, so later changes by the caller show through
 * the getters.
 */
public class ListProfile
    extends BaseProfile
{

  protected List<String> permissions;

  protected Set<String> runtimePermissions;

  public List<String> getItems()
  {
    return permissions;
  }

  public void setItems( List<String> items )
  {
    this.permissions = items;
  }

  public Set<String> getItemSet()
  {
    return runtimePermissions;
  }

  public void setItemSet( Set<String> itemSet )
  {
    this.runtimePermissions = itemSet;
  }
}
