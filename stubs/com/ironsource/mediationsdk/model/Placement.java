// Stand-in for the IronSource SDK's placement, the reward's source; the callers read nothing of it.
package com.ironsource.mediationsdk.model;

public class Placement {
}
