-- Daily sales by region
CREATE TABLE IF NOT EXISTS `sales_daily` (region STRING, total DECIMAL(12,2))
ROW FORMAT DELIMITED FIELDS TERMINATED BY '\t';

INSERT OVERWRITE TABLE sales_daily
SELECT s.region, SUM(s.amount * 1.5e0) FROM sales s
WHERE s.sale_date >= "2024-01-01" AND s.qty <> 0L
GROUP BY s.region;
