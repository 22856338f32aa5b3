#!/bin/sh
# Makes the placeholder art of icon buttons: a plain solid circle with a short white word saying
# what the button does; a control's states get different colours. Needs ImageMagick (convert).
# Run from the project root: sh build/placeholder-art.sh
set -e
C=/usr/bin/convert; [ -x "$C" ] || C=convert
R=src/main/res
art() { # file word colour
  n=$(printf %s "$2" | wc -c); p=$((76 / n)); [ $p -gt 19 ] && p=19
  "$C" -size 64x64 xc:none -fill "$3" -draw "circle 32,32 32,1" -fill white -font DejaVu-Sans-Bold \
    -pointsize $p -gravity center -annotate +0+0 "$2" -strip "PNG32:$R/$1.png"
}
pill() { # file word colour: a wide rounded bar for a small marker
  "$C" -size 80x32 xc:none -fill "$3" -draw "roundrectangle 0,0 79,31 12,12" -fill white -font DejaVu-Sans-Bold \
    -pointsize 20 -gravity center -annotate +0+0 "$2" -strip "PNG32:$R/$1.png"
}
# title bars
art drawable/common_icon_back Back '#455A64'
art drawable/common_icon_back_black Back '#263238'
art drawable/icon_song_box_add Add '#1565C0'
art mipmap/icon_find_box Find '#6A1B9A'
art mipmap/icon_netconfig_help Help '#00695C'
art mipmap/icon_songmenu_more More '#5D4037'
art mipmap/icon_group Group '#283593'
art mipmap/icon_select_dev_channel Chan '#00838F'
art mipmap/icon_arrow_up Top '#4E342E'
art mipmap/icon_top_dev Dev '#37474F'
art drawable/iconn_opinion Note '#AD1457'
art drawable/icon_set_clock Add '#1565C0'
# the speaker list: set up (also the image of the animation image_net_config.json) and find a speaker, my / other speakers (the list shown)
art drawable/ic_add_box_netconfig Setup '#1565C0'
art drawable/ic_add_box_finddev Find '#6A1B9A'
art ../assets/images/net_config Add '#1E88E5'
art drawable/btn_en_my_device Mine '#2E7D32'
art drawable/btn_ch_my_device Mine '#2E7D32'
art drawable/btn_en_other_device Others '#EF6C00'
art drawable/btn_ch_other_device Others '#EF6C00'
# other ways to log in
art drawable/ic_login_wechat WeChat '#2E7D32'
art drawable/ic_login_qq QQ '#1565C0'
art drawable/ic_login_taobao Taobao '#E65100'
# speaker and group cards: play (green) / pause (orange), previous, next, relay marker, member list shown or not
art mipmap/icon_dev_play Play '#2E7D32'
art mipmap/icon_dev_pause Pause '#E65100'
art drawable/play_video_button_play_normal Play '#2E7D32'
art drawable/play_video_button_pause_normal Pause '#E65100'
art drawable/ic_card_prev Prev '#1565C0'
art drawable/ic_card_next Next '#1565C0'
pill drawable/ic_card_relay Relay '#6D4C41'
art drawable/icon_open Show '#0277BD'
art drawable/icon_close Hide '#757575'
# a group member's channel: right, stereo, left
art drawable/icon_sound_r Right '#C62828'
art drawable/icon_sound_s Both '#6A1B9A'
art drawable/icon_sound_l Left '#1565C0'
art drawable/icon_sub_double Both '#4527A0'
# play modes
art drawable/icon_mode_random Mix '#8E24AA'
art drawable/icon_mode_recycle_all Repeat '#00897B'
art drawable/icon_mode_recycle_single One '#F4511E'
# delete
art drawable/icon_delete Delete '#C62828'
art drawable/icon_delete_normal Delete '#B71C1C'
art mipmap/icon_delete Delete '#C62828'
art drawable/icon_search_time Delete '#9E9E9E'
art drawable/icon_arrow_right_black More '#424242'
# other icon buttons the code gives no image
art drawable/ic_btn_list List '#5D4037'
art drawable/ic_btn_search Search '#00838F'
art drawable/ic_btn_edit Edit '#3949AB'
art drawable/ic_btn_show Show '#0277BD'
art drawable/ic_btn_hide Hide '#757575'
art drawable/ic_btn_clear Clear '#9E9E9E'
art drawable/ic_btn_info Info '#00695C'
art drawable/ic_btn_scan Scan '#6A1B9A'
art drawable/ic_btn_player Player '#2E7D32'
art drawable/ic_btn_amazon Amazon '#37474F'
art drawable/ic_btn_recent Recent '#5E35B1'
art drawable/ic_btn_light_on On '#F9A825'
art drawable/ic_btn_light_off Off '#616161'
art drawable/ic_btn_stop Stop '#C62828'
art drawable/ic_btn_stand Stand '#1565C0'
art drawable/ic_btn_jump Jump '#EF6C00'
art drawable/ic_btn_center Center '#00897B'
art drawable/ic_btn_emoji Emoji '#F57F17'
art drawable/ic_btn_device Device '#283593'
art drawable/ic_btn_close Close '#616161'
art drawable/ic_btn_cancel Cancel '#757575'
art drawable/ic_btn_auth Auth '#AD1457'
art drawable/ic_btn_favor Favor '#D81B60'
art drawable/ic_btn_add Add '#1565C0'
# the light pages' preset swatches, each the colour its slot sends (LightFragment, ShadeFragment, ColorLightFragment);
# the white one a near-white with a grey ring, so that it shows on the page
swatch() { # file colour [ring]
  "$C" -size 48x48 xc:none -fill "$2" -stroke "${3:-none}" -strokewidth 2 -draw "circle 24,24 24,2" -strip "PNG32:$R/$1.png"
}
swatch drawable/light_color_1_shape '#F5F5F5' '#9E9E9E'
swatch drawable/light_color_2_shape '#00FF00'
swatch drawable/light_color_3_shape '#0000FF'
swatch drawable/light_color_4_shape '#FFFF00'
swatch drawable/light_color_1 '#FF0000'
swatch drawable/light_color_2 '#FFFF00'
swatch drawable/light_color_3 '#00FF00'
swatch drawable/light_color_4 '#0000FF'
swatch drawable/light_color_6 '#E62A1F'
swatch drawable/light_color_7 '#22A48A'
swatch drawable/light_color_8 '#AAB990'
swatch drawable/light_color_shape1 '#F62E2E'
swatch drawable/light_color_shape2 '#FBB829'
swatch drawable/light_color_shape3 '#3CFE3D'
swatch drawable/light_color_shape4 '#43A0FF'
swatch drawable/light_color_shape5 '#FFABEE'
swatch drawable/light_color_shape6 '#77F1FE'
swatch drawable/light_color_shape7 '#B11AFF'
swatch drawable/light_color_shape8 '#231FE6'
swatch drawable/light_color_shape9 '#2DF66A'
swatch drawable/light_color_shape10 '#FBEF2B'
swatch drawable/light_color_shape11 '#FFFAC2' '#9E9E9E'
swatch drawable/light_color_shape12 '#2DF66A'
swatch drawable/light_color_shape13 '#18AC62'
swatch drawable/light_color_shape14 '#2A6FFB'
swatch drawable/light_color_shape15 '#D21E1F'
swatch drawable/light_color_shape16 '#8BFF44'
