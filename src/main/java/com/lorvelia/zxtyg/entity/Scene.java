package com.lorvelia.zxtyg.entity;

import java.io.Serializable;

/**
 * One scene of a new case ("scene" of NewCase), handed as a list to BoxImageView. No member of it
 * is read yet. Serializable because NewCase is written to disk by ObjectFileCache.
 */
public class Scene implements Serializable {
}
