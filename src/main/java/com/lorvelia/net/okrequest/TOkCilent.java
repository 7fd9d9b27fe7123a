package com.lorvelia.net.okrequest;

import c.w;

/**
 * Declares no members of its own, so it behaves exactly like its parent.
 */
public class TOkCilent extends w{
}
