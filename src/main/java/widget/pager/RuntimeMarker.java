package widget.pager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Marker annotation kept at runtime.
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeMarker{}
