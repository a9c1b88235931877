package com.vivo.mobilead.player;

// The player of the feed dialog's ad (FeedAdDialog hands it to BaseAdDialog as its SourceConfig).
public class AdPlayer implements SourceConfig {
}
