package com.vivo.mobilead.unified;

// An ad that takes part in bidding: the price it bid.
public interface IBidding {
    int getPrice();
}
