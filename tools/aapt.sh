#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the build path and makes R and the
# resource package (target/palmhospital.ap_) with Debian's aapt.
# Arguments: project dir, AAR dir, generated R sources dir, classes dir.
set -euo pipefail
base=$1 aars=$2 gen=$3 classes=$4
mkdir -p "$gen" "$classes"
res_args=() pkgs=()
for aar in "$aars"/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -s "$jar" ] || continue
    unzip -q -o "$jar" -d "$classes" || [ $? -eq 11 ] # 11: an empty jar
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=; [ -d "$base/src/main/assets" ] && assets=$base/src/main/assets
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  ${assets:+-A "$assets"} -F "$base/target/palmhospital.ap_" ${extra:+--extra-packages "$extra"}
