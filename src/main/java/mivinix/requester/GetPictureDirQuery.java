/*
 * Query answered with the picture directory, which Requester.getPictureDir returns.
 */
package mivinix.requester;

import java.io.Serializable;

public class GetPictureDirQuery implements Serializable {

	public String pictureDir;
}
